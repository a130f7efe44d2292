/*
 * Builds a native ad banner that sits at the bottom of its frame. initView inflates the layout,
 * fills the text views from the ad content (using fallback strings when fields are empty) and
 * sizes the media frame to a 16:9 width derived from baseHeight. Media arrives either as a bitmap
 * through setImageViewParams or as a finished view through setMediaViewParams. Both paths call
 * fillMediaContainer, which stacks a cover image and a fixed overlay drawable, or loads the cover
 * from the image URL when no bitmap is given. The adBitmap field links these paths to release,
 * which recycles it, and loadResource starts an endless swing animation on adIcon.
 */
package ad.banner.view2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;

import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import ad.layout.banner.AdContent.AdHandle;
import ad.layout.banner.AdLayout;
import app.image.cache.ImageCache.ImageLoadListener;
import app.device.util.LogUtils;
import app.channel.DeviceInfo;

public class NativeAdView3 extends BaseAdView2 {

    /**
     * Height in dp, used for the banner height in isCloseable and the media width in initView.
     */
    public static int baseHeight = 100;
    /**
     * Set by setImageViewParams or by a successful image load, and recycled and cleared in
     * release.
     */
    public Bitmap adBitmap;
    public RatioFrameLayout adBanner;
    public ViewGroup addChild;

    public TextView adIcon;
    public RelativeLayout adLayout1;
    public LinearLayout logoContainer;

    static {
        // Runs once when the class loads, and the decrypted result is discarded.
        HexDecryptUtils.decrypt(new byte[]{}, 17);
    }

    public NativeAdView3(Context context, MutableAdContent config) {
        super(context, config);
    }

    /**
     * These static accessors take the view as an argument, and the image-load callback in
     * fillMediaContainer reaches adInfo and adBitmap through them; setAdBitmap returns the bitmap
     * it stores.
     */
    public static AdInfo getAdData(NativeAdView3 view) {
        return view.adInfo;
    }

    public static Bitmap setAdBitmap(NativeAdView3 view, Bitmap adBitmap) {
        view.adBitmap = adBitmap;
        return adBitmap;
    }

    public static AdInfo getAdInfo(NativeAdView3 view) {
        return view.adInfo;
    }

    public static Bitmap getAdBitmap(NativeAdView3 view) {
        return view.adBitmap;
    }

    @Override
    public String getAdType() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 155);
    }


    @Override
    public void initView() {
        // The layout is inflated with a null root, so its root layout params are not applied; cp1
        // supplies match-parent width, wrap-content height and bottom gravity instead.
        addChild = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ukm, null);
        FrameLayout.LayoutParams cp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cp1.gravity = Gravity.BOTTOM;
        addView(addChild, cp1);

        // findViewById finds these views only because the inflated tree was added as a child just
        // above.
        adLayout1 = findViewById(R.id.un4);

        adIcon = findViewById(R.id.wqp);
        TextView adText = findViewById(R.id.pl8);
        TextView adContent = findViewById(R.id.xhh);
        adBanner = findViewById(R.id.ndt);
        ImageView close = findViewById(R.id.cjv);

        // The logo row is created in code, given an id and pinned to the bottom-right of
        // adLayout1; setGGLogo fills it later from either media setter.
        logoContainer = new LinearLayout(getContext());
        logoContainer.setOrientation(LinearLayout.HORIZONTAL);
        logoContainer.setId(R.id.i6z);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayout1.addView(logoContainer, lp);
        // Each builder setter is passed a view id from the inflated layout, and the builder is
        // kept in the inherited viewHolder.
        AdLayout.Builder adLayout = new AdLayout.Builder(addChild);
        adLayout.setHeight(R.id.wqp);
        adLayout.setTopMargin(R.id.ndt);
        adLayout.setLeftMargin(R.id.i6z);
        adLayout.setBottomMargin(R.id.pl8);
        adLayout.setRightMargin(R.id.xhh);
        viewHolder = adLayout;
        ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();
        // Integer math with truncation: at density 3, dpToPx gives 300 px, and 300 * 16 / 9 = 533
        // px wide.
        layoutParams.width = DeviceInfo.dpToPx(getContext(), baseHeight) * 16 / 9;
        adBanner.setLayoutParams(layoutParams);
        // The description view and the close button are not added to the inherited views list.
        views.add(adLayout1);
        views.add(adBanner);
        views.add(adIcon);
        views.add(adText);

        // A null or empty description leaves the view INVISIBLE, so it still takes its space in
        // the layout, unlike GONE.
        String adInfo = "";
        if (!TextUtils.isEmpty(this.adContent.getDescription())) {
            adInfo = this.adContent.getDescription();
        }

        if (!TextUtils.isEmpty(adInfo)) {
            adContent.setText(adInfo);
        } else {
            adContent.setVisibility(INVISIBLE);
        }

        // TextUtils.isEmpty covers null, so a missing name also falls back to the fixed default
        // text.
        String adTexts = this.adContent.getName();

        if (!TextUtils.isEmpty(adTexts)) {
            adIcon.setText(adTexts);
        } else {
            adIcon.setText(HexDecryptUtils.decrypt(new byte[]{}, 143));

        }
        // A missing action text falls back to a fixed string before it is shown in adText.
        String adBtn;
        if (!TextUtils.isEmpty(this.adContent.getActionText())) {
            adBtn = this.adContent.getActionText();
        } else {
            adBtn = Base64DecryptUtils.decrypt(new byte[]{}, 12);
        }
        adText.setText(adBtn);


        //点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The close button runs release, which also recycles adBitmap.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        // The override below ignores its argument and sets an AdHandle with no overridden methods
        // on adContent.
        setDownloadListener(adIcon);
    }

    @Override
    public boolean isCloseable() {
        // Each call resizes this view to full width and baseHeight dp tall before reporting that
        // it can be closed.
        FrameLayout.LayoutParams cp1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DeviceInfo.dpToPx(getContext(), baseHeight)
        );
        setLayoutParams(cp1);
        return true;
    }

    @Override
    public void release() {
        // The base release runs first; the isRecycled check and the later reset to null make a
        // second call skip the recycle.
        super.release();
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;
        }
    }

    /**
     * 封面设置
     */
    public final void fillMediaContainer(FrameLayout mediaContainer, Bitmap bitmapData) {
        // There are three branches: a given bitmap gets the image plus an overlay; no bitmap but a
        // URL gets the same stack with an empty image that is filled when loading finishes;
        // neither gets only a background colour.
        Bitmap bitmap = bitmapData;
        if (bitmap != null) {
            ImageView imageView = createImageView(getContext(), bitmap);
            mediaContainer.addView(
                    imageView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
            // It is added after the image so the drawable is drawn on top of it, both filling the
            // container.
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setImageResource(R.drawable.ztd);

            mediaContainer.addView(
                    icon,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );

        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView imageView = createImageView(getContext(), null);
                mediaContainer.addView(imageView,
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        )
                );
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setImageResource(R.drawable.ztd);
                mediaContainer.addView(icon,
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        )
                );
                // Both callbacks drop the result when adInfo is null. On success the bitmap is
                // stored in adBitmap so release can recycle it, then it is shown.
                loadImage(imageUrl, new ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        if (NativeAdView3.getAdInfo(NativeAdView3.this) == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 92), HexDecryptUtils.decrypt(new byte[]{}, 158));
                            return;
                        }
                        if (bitmap == null) {
                            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 152), Base64DecryptUtils.decrypt(new byte[]{}, 107));
                            // A null loaded bitmap is treated like a failure, and the container
                            // gets a background colour parsed from a decrypted string.
                            mediaContainer.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 176)));
                        } else {
                            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 13), HexDecryptUtils.decrypt(new byte[]{}, 4));
                            NativeAdView3.setAdBitmap(NativeAdView3.this, bitmap);
                            imageView.setImageBitmap(NativeAdView3.getAdBitmap(NativeAdView3.this));
                        }
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (NativeAdView3.getAdData(NativeAdView3.this) == null) {
                            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 180), Base64DecryptUtils.decrypt(new byte[]{}, 68));
                            return;
                        }
                        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 135), Base64DecryptUtils.decrypt(new byte[]{}, 55) + error);
                        // The error text is appended to the log message before the fallback colour
                        // is applied.
                        mediaContainer.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 242)));
                    }
                });
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 93)));
            }
        }
        // This runs on every branch, including before an asynchronous load finishes.
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 242), HexDecryptUtils.decrypt(new byte[]{}, 18));
    }

    @Override
    public void loadResource(AdViewBinder adViewBinder, String clickUrl) {
        // The base class work runs first, and the swing animation is added afterwards.
        super.loadResource(adViewBinder, clickUrl);
        AnimatorSet animatorSet = new AnimatorSet();
        // The 13 keyframes give 12 swings between 15 and -15 on a property named by a decrypted
        // string; the set duration of 1000 ms applies to the child, so one cycle lasts 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adIcon, HexDecryptUtils.decrypt(new byte[]{}, 211),
                0, 15, 0, -15, 0, 15, 0, -15, 0, 15, 0, -15, 0);
        // The child repeats forever, so the set never ends on its own; it is kept in the inherited
        // animator field.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(1000);
        animatorSet.play(animator);
        this.animator = animatorSet;
        animatorSet.start();  // 启动动画
    }

    @Override
    public void setDownloadListener(TextView downloadIcon) {
        adContent.setHandle(new AdHandle() {
        });
    }

    @Override
    public void setImageViewParams(Bitmap bitmapData) {
        // The icon keeps its aspect ratio and by default fills the media frame.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmapData);
        imageView.setId(R.id.in0);
        int iconWidth = bitmapData.getWidth();
        int iconHeight = bitmapData.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Only square bitmaps smaller than 150 px keep their natural size, centred: a 120x120 icon
        // stays 120x120, while 120x200 or 200x200 fills the frame.
        if (iconWidth == iconHeight && (iconWidth < 150 || iconHeight < 150)) {
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
        }
        // A mutable RGB_565 copy becomes adBitmap and the cover, so fillMediaContainer takes the
        // bitmap branch and loads no URL; release recycles the copy, not the caller's bitmap.
        Bitmap filledAndBlurred = adBitmap = bitmapData.copy(Bitmap.Config.RGB_565, true);
        fillMediaContainer(adBanner, filledAndBlurred);
        // The icon is added after the cover stack so it draws above it.
        adBanner.addView(imageView, layoutParams);
        setGGLogo(logoContainer);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A null cover image sends fillMediaContainer down the URL or background-colour path; the
        // media view is then added on top.
        fillMediaContainer(adBanner, adContent.getCoverImage());
        adBanner.addView(mediaView, layoutParams);
        setGGLogo(logoContainer);
    }
}
