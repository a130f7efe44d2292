/*
 * Turns an ad's content into a displayable view and reports its display. setAdResources picks the
 * content source in priority order: a ready-made view from adContent, then an existing cover
 * bitmap, then an image fetched asynchronously from the URL that getImageUrl returns. Each
 * successful path sets the shared closeable flag, and bindAd checks that flag before doing
 * anything. After an async load, setCallback and loadResource run directly. loadResource records
 * the show through the tracker and then binds the view through the given binder, or by name
 * through AdManager2 when no binder is given.
 */
package app.ad.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;

import ad.layout.banner.AdContent;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;
import app.device.util.LogUtils;
import app.image.cache.ImageCache;
import app.channel.DeviceInfo;

import java.util.List;

public abstract class BaseAdView2 extends BaseAdView {


    public BaseAdView2(Context context, MutableAdContent adContent) {
        this(context, null, adContent);
    }

    public BaseAdView2(Context context, AttributeSet attrs, MutableAdContent adContent) {
        this(context, attrs, 0, adContent);
    }

    public BaseAdView2(Context context, AttributeSet attrs, int defStyleAttr, MutableAdContent adContent) {
        super(context, attrs, defStyleAttr, adContent);
        // Only runs when isCloseable() allows it; setAdResources(null) then starts loading with no
        // binder, so a later bind falls back to AdManager2 name lookup.
        if (isCloseable()) setAdResources(null);
    }

    /**
     * Returns the first keyword that is neither null nor empty, otherwise the title, and null only
     * when adContent is missing. For example, keywords ["", "a.png"] give "a.png", while an empty
     * or null list gives getTitle().
     */
    public String getImageUrl() {
        if (adContent != null) {

            List<String> keywords = adContent.getKeywords();
            if (keywords != null && keywords.size() > 0) {
                for (String keyword : keywords) {
                    if (!TextUtils.isEmpty(keyword))
                        return keyword;
                }
            }
            return adContent.getTitle();
        }
        return null;
    }


    /**
     * Two separate try blocks, so a failure while attaching the video view is logged and still
     * lets the group attach run.
     */
    @Override
    public void setCallback(AdLayout mAdLayout) {
        try {
            ViewGroup.LayoutParams lp = mAdLayout.getView().getLayoutParams();
            // A null or FrameLayout.LayoutParams value is passed through as is; any other type is
            // wrapped in a new FrameLayout.LayoutParams built from it.
            adContent.attachVideoView(mAdLayout,views, lp == null || lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp : new FrameLayout.LayoutParams(lp));
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 185),HexDecryptUtils.decrypt(new byte[]{}, 17), e);
        }

        try {
            adContent.attachToGroupUntyped((ViewGroup) mAdLayout.getView(),views, mAdLayout.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 51),HexDecryptUtils.decrypt(new byte[]{}, 131), e);
        }

    }

    /**
     * A negative parameter value becomes 1000; zero and positive values are returned unchanged.
     */
    public int getRefreshInterval(AdInfo item) {
        int i = item.getIntParam(HexDecryptUtils.decrypt(new byte[]{}, 239));
        if (i < 0) return 1000;
        else return i;
    }

    /**
     * CENTER_CROP fills the view's bounds and crops overflow. Without a bitmap, a solid background
     * color stands in so the slot is still visible.
     */
    public ImageView createImageView(Context context, Bitmap bitmap) {

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(HexDecryptUtils.decrypt(new byte[]{}, 172));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 243)));
        }
        return imageView;
    }

    /**
     * Does nothing until one of setAdResources' success paths has set closeable, so binding never
     * happens before content exists.
     */
    @Override
    public void bindAd(AdViewBinder binder) {
        if (!closeable) return;
        if (viewHolder != null) setCallback(viewHolder.build());
        loadResource(binder, getAdType());
    }

    public void loadImage(String url, ImageCache.ImageLoadListener listener) {
        ImageCache.sharedInstance().loadImage(getContext(), url, listener);
    }

    /**
     * Reporting comes before binding: beginShow and markShown always run when a tracker exists.
     * Then either the tracker reports the show itself, unless a parameter matches a fixed value
     * ignoring case, or, when the index is -1, the static AdInfo.report sends a SHOW report.
     */
    @Override
    public void loadResource(final AdViewBinder binder, String tag) {

        if (tracker != null) {
            tracker.beginShow();
            tracker.markShown();
            if (tracker.getIndex() != -1) {
                if (!Base64DecryptUtils.decrypt(new byte[]{}, 67).equalsIgnoreCase(tracker.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 156)))){
                    tracker.reportShow();
                }
            }else {
                AdInfo.report(tracker.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 187)), AdInfo.ReportType.SHOW, tracker.getReportData());
            }
        }

        // Binding errors are only logged, so callers never see an exception from here.
        try {
            if (binder != null) {
                binder.bindView(this, tag);
            } else {
                AdManager2.getManager().attachViewByName(this, tag);
            }
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 253),Base64DecryptUtils.decrypt(new byte[]{}, 214), e);
        }

    }

    /**
     * A ready-made view wins over a cover bitmap, which wins over a URL load. Only the URL path
     * calls setCallback and loadResource itself; the other two paths leave binding to bindAd.
     */
    @Override
    public void setAdResources(final AdViewBinder binder) {
        View adView = adContent.getView();
        if (adView != null) {
            // A View can have only one parent, so it is detached first; otherwise adding it to a
            // new group would throw IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            closeable = true;
            setMediaViewParams(adView);

        } else {
            final String url = getImageUrl();
            if (adContent.getCoverImage() != null){
                closeable = true;
                setImageViewParams(adContent.getCoverImage());
            }else{

            // With no URL nothing can be shown, so a failure is reported and closeable stays
            // false, which keeps bindAd a no-op.
            if (TextUtils.isEmpty(url)) {
                if(tracker.getIndex()!=-1){

                    tracker.reportError(HexDecryptUtils.decrypt(new byte[]{}, 128), Base64DecryptUtils.decrypt(new byte[]{}, 141),
                            "", "");
                }else {
                    AdInfo.report(tracker.getParam(HexDecryptUtils.decrypt(new byte[]{}, 78)), AdInfo.ReportType.FAIL, tracker.getReportData());
                }


                return;
            }
            // The listener runs later, so each callback rechecks the tracker before reporting.
            loadImage(url, new ImageCache.ImageLoadListener() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    if (tracker == null) {
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 31));
                        return;
                    }
                    if (bitmap == null) {
                        tracker.reportError(HexDecryptUtils.decrypt(new byte[]{}, 164), HexDecryptUtils.decrypt(new byte[]{}, 119),
                                "", "");
                        return;
                    }
                    // A recycled bitmap cannot be drawn, so it is treated as a failed load, like a
                    // null one.
                    if (bitmap.isRecycled()) {
                        tracker.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 29), HexDecryptUtils.decrypt(new byte[]{}, 154),
                                "", "");
                        return;
                    }

                    // Storing the bitmap as the cover image lets a later setAdResources call take
                    // the cover path instead of loading again.
                    adContent.setCoverImage(bitmap);

                    closeable = true;
                    setImageViewParams(bitmap);

                    // Same steps as bindAd, done here because the flag was set only after the
                    // async load finished.
                    if (viewHolder != null) setCallback(viewHolder.build());
                    loadResource(binder, getAdType());

                }

                @Override
                public void onError(String url, String msg) {

                    if (tracker == null) {
                        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 230), HexDecryptUtils.decrypt(new byte[]{}, 66));
                        return;
                    }
                    // An index of -1 routes the failure through the static AdInfo.report instead
                    // of the tracker, mirroring loadResource.
                    if (tracker.getIndex() != -1) {
                        tracker.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 173), msg, "", "");
                    }else {
                        AdInfo.report(tracker.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 200)), AdInfo.ReportType.FAIL, tracker.getReportData());
                    }
                }
            });
            }
        }
    }


    public void setDownloadListener(TextView tv_down) {
        adContent.setHandle( new AdContent.AdHandle() {

        });
    }

    /**
     * Appends to the given layout an optional subtitle label, then a logo image.
     */
    public void setGGLogo(LinearLayout layout) {
        if (adContent == null) {
            return;
        }
        // The label is added only when a subtitle exists, so the logo may end up first in the
        // layout.
        if (!TextUtils.isEmpty(adContent.getSubtitle())) {
            TextView tv_source = new TextView(getContext());
            tv_source.setId(R.id.tv_source);
            tv_source.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 244)));
            tv_source.setText(adContent.getSubtitle());
            tv_source.setPadding(DeviceInfo.dpToPx(getContext(), 5), 0, DeviceInfo.dpToPx(getContext(), 5), 0);
            tv_source.setGravity(Gravity.CENTER);
            tv_source.setTextColor(Color.WHITE);
            tv_source.setTextSize(10);
            tv_source.setText(adContent.getSubtitle());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(tv_source, lp);

        }
        // The logo height is fixed at 15dp. The width follows the bitmap; for example, at density
        // 2, max_h is 30px, and a 200×100 bitmap gives a width of 30 × 200 / 100 = 60px.
        int max_h = DeviceInfo.dpToPx(getContext(), 15);
        int max_w;

        ImageView iv_top_jinen = new ImageView(getContext());
        if (adContent.getBitmap() != null) {
            // keep the logo's aspect ratio at the fixed height
            max_w = max_h * adContent.getBitmap().getWidth() / adContent.getBitmap().getHeight();
            iv_top_jinen.setImageBitmap(adContent.getBitmap());
        } else {
            // Without a bitmap, the bundled drawable is shown at a fixed 30dp by 15dp.
            max_w = DeviceInfo.dpToPx(getContext(), 30);
            iv_top_jinen.setImageResource(R.drawable.tu1);
        }

        iv_top_jinen.setId(R.id.i64);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(max_w, DeviceInfo.dpToPx(getContext(), 15));
        // The 10dp left margin separates the logo from the subtitle label, or from the layout's
        // edge when no label was added.
        lp.leftMargin = DeviceInfo.dpToPx(getContext(), 10);
        layout.addView(iv_top_jinen, lp);


    }


}
