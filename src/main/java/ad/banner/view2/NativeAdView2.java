/*
 * Builds and fills a native ad banner whose structure depends on the layout type read from adInfo.
 * initView picks one of two builds: types 9 to 11 wrap the ad content's own view with a close
 * icon, and every other type inflates a layout with title, description, media frame, logo and
 * call-to-action views. loadAd then either binds resources at once, when isCloseable (which also
 * sets this view's height) returns true, or loads them through loadResource, which also starts a
 * pulsing animation on the call-to-action. Cover images come from a given bitmap, an image URL or
 * a fallback background colour, and the coverBitmap field holds the bitmap that release recycles.
 */
package ad.banner.view2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import app.image.cache.ImageCache;
import app.device.util.LogUtils;
import app.channel.DeviceInfo;

/**
 * Most view fields are filled only by inflateLayout; on the icon path (types 9 to 11) only
 * container and closeButton are set, so titleView, descView, ctaView, mediaView and logoLayout
 * stay null there.
 */
public class NativeAdView2 extends BaseAdView2 {

    public TextView titleView;
    public TextView descView;
    public TextView ctaView;
    public RatioFrameLayout mediaView;
    public LinearLayout logoLayout;
    public ImageView closeButton;
    /**
     * Pixel height from the dp table in isCloseable, also used as this view's layout height.
     */
    public int imageHeight;
    /**
     * Copied from adInfo in initView, which must run before isCloseable or loadAd so the switch
     * sees the real type.
     */
    public int layoutType;
    public ViewGroup container;
    /**
     * Bitmap owned by this view: set by setImageViewParams or by the image-load callback, and
     * recycled and cleared in release.
     */
    public Bitmap coverBitmap;

    public NativeAdView2(Context context, MutableAdContent adContent) {
        super(context, adContent);
        byte[] encrypted = { };
        com.android.lib.string.decrypt.HexDecryptUtils.decrypt(encrypted, 32);
    }

    /**
     * Besides naming the ad type, loadAd passes this value to loadResource as its url argument.
     */
    @Override
    public String getAdType() {
        byte[] encrypted = { };
        return com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(encrypted, 26);
    }

    /**
     * A view that already has a parent is not loaded again: the call is logged, an event is
     * recorded through adInfo.logEvent, and the method returns.
     */
    @Override
    public void loadAd(final AdViewBinder binder) {
        if (this.getParent() != null) {
            byte[] encrypted1 = { };
            String str1 = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(encrypted1, 238);
            byte[] encrypted2 = { };
            String str2 = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(encrypted2, 13) + this;
            LogUtils.logDebug(str1, str2);
            byte[] encrypted3 = { };
            String eventName = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(encrypted3, 217);
            byte[] encrypted4 = { };
            adInfo.logEvent(eventName, com.android.lib.string.decrypt.HexDecryptUtils.decrypt(encrypted4, 233), "", "");
            return;
        }
        // isCloseable is called for its side effect too, since it resizes this view by layout
        // type; a true result (every type except 9 to 11) binds the resources directly.
        if (isCloseable()) {
            this.setAdResources(binder);
            this.bindAd(binder);
            return;
        }
        // Only layout types 9 to 11 get here. The inherited flag is set, and the callback is built
        // from the viewHolder that setupIconView assigned before loading.
        closeable = true;
        if (viewHolder != null) {
            this.setCallback(viewHolder.build());
        }
        loadResource(binder, this.getAdType());
    }

    /**
     * 加载封面图
     */
    public final void loadCoverImage(RatioFrameLayout mediaView, Bitmap coverBitmap) {
        // Chooses one of three cases. A given bitmap is shown at once; otherwise a non-empty image
        // URL is loaded asynchronously; with neither, the frame only gets a fixed background
        // colour. In the first two cases a full-size ztd drawable is added after the image, so as
        // the later FrameLayout child it draws on top of it.
        final ImageView imageView;

        if (coverBitmap != null) {
            LogUtils.logDebugFlow(
                    Base64DecryptUtils.decrypt(new byte[]{}, 223),
                    Base64DecryptUtils.decrypt(new byte[]{}, 98));
            coverBitmap.getWidth();
            coverBitmap.getHeight();

            imageView = createImageView(getContext(), coverBitmap);
            // CENTER_CROP fills the frame's aspect ratio and crops whatever overflows, so the
            // image is never letterboxed.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 添加到 mediaView
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(imageView, imageParams);

            // 添加 ztd 视图
            ImageView cornerView = new ImageView(getContext());
            cornerView.setScaleType(ImageView.ScaleType.FIT_XY);
            cornerView.setImageResource(R.drawable.ztd);
            FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(cornerView, cornerParams);
        } else {
            // 获取图片URL
            String url = getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                LogUtils.logDebugFlow(
                        Base64DecryptUtils.decrypt(new byte[]{}, 164),
                        HexDecryptUtils.decrypt(new byte[]{}, 6));

                // The image view starts empty and gets its bitmap in the listener; it is declared
                // final so the anonymous callback can capture it.
                imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageParams.gravity = Gravity.CENTER;
                mediaView.addView(imageView, imageParams);

                // 添加 ztd 视图
                ImageView cornerView = new ImageView(getContext());
                cornerView.setScaleType(ImageView.ScaleType.FIT_XY);
                cornerView.setImageResource(R.drawable.ztd);
                FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaView.addView(cornerView, cornerParams);

                loadImage(url, new ImageCache.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(final String url, final Bitmap bitmap) {
                        // When the view's adInfo is null by the time the image arrives, the result
                        // is only logged and nothing is drawn.
                        if (getNativeAdInfoRef(NativeAdView2.this) == null) {
                            byte[] encrypted1 = { };
                            String str1 = Base64DecryptUtils.decrypt(encrypted1, 149);
                            byte[] encrypted2 = { };
                            String str2 = Base64DecryptUtils.decrypt(encrypted2, 62);
                            LogUtils.logDebug(str1, str2);
                            return;
                        }
                        if (bitmap == null) {
                            byte[] encrypted3 = { };
                            String str3 = Base64DecryptUtils.decrypt(encrypted3, 161);
                            byte[] encrypted4 = { };
                            String str4 = HexDecryptUtils.decrypt(encrypted4, 21);
                            LogUtils.logDebugPair(str3, str4);
                            byte[] encrypted5 = { };
                            // A null bitmap is handled like a failure: the frame gets a colour
                            // parsed from a decoded string, and Color.parseColor throws
                            // IllegalArgumentException if that string is not a valid colour.
                            mediaView.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(encrypted5, 250)));
                        } else {
                            byte[] encrypted6 = { };
                            String str5 = HexDecryptUtils.decrypt(encrypted6, 211);
                            byte[] encrypted7 = { };
                            String str6 = Base64DecryptUtils.decrypt(encrypted7, 158);
                            LogUtils.logDebugPair(str5, str6);
                            // The bitmap is stored through the static helper first, so release can
                            // recycle it, and is then read back for display.
                            setCoverBitmap(NativeAdView2.this, bitmap);
                            imageView.setImageBitmap(getCoverBitmap(NativeAdView2.this));
                        }
                    }

                    @Override
                    public void onError(final String url, final String error) {
                        // Reads the same adInfo field as getNativeAdInfoRef; a null value again
                        // means only a log entry.
                        if (getNativeAdInfo(NativeAdView2.this) == null) {
                            byte[] encrypted1 = { };
                            String str1 = HexDecryptUtils.decrypt(encrypted1, 30);
                            byte[] encrypted2 = { };
                            String str2 = Base64DecryptUtils.decrypt(encrypted2, 190);
                            LogUtils.logDebug(str1, str2);
                            return;
                        }
                        byte[] encrypted3 = { };
                        String str3 = HexDecryptUtils.decrypt(encrypted3, 84);
                        byte[] encrypted4 = { };
                        String str4 = Base64DecryptUtils.decrypt(encrypted4, 234) + error;
                        LogUtils.logDebugPair(str3, str4);
                        byte[] encrypted5 = { };
                        // On a load error the media frame keeps no image and only gets a fallback
                        // colour.
                        mediaView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(encrypted5, 97)));
                    }
                });
            } else {
                // 没有图片URL也没有本地Bitmap，设置默认背景
                LogUtils.logDebugFlow(
                        HexDecryptUtils.decrypt(new byte[]{}, 221),
                        HexDecryptUtils.decrypt(new byte[]{}, 154));
                byte[] encrypted4 = { };
                // With neither a bitmap nor a URL nothing is added to mediaView, and only the
                // background changes.
                mediaView.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(encrypted4, 222)));
            }
        }

        // Runs on every path, including the asynchronous one, before any image has arrived.
        LogUtils.logDebugPair(
                HexDecryptUtils.decrypt(new byte[]{}, 60),
                Base64DecryptUtils.decrypt(new byte[]{}, 142));
    }

    /**
     * 设置 mediaView 内容
     */
    @Override
    public void setMediaViewParams(final View mediaView) {
        // The frame is fixed to a 1.6 aspect ratio, whatever the size of the cover image.
        this.mediaView.setRatio(1.6F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 4 dp are converted to pixels with DeviceInfo.dpToPx before being used as a margin.
        params.rightMargin = DeviceInfo.dpToPx(getContext(), 4.0F);
        params.gravity = Gravity.CENTER;
        // 使用统一的封面图加载方法
        loadCoverImage(this.mediaView, adContent.getCoverImage());

        this.mediaView.addView(mediaView, params);
        setGGLogo(logoLayout);
    }

    /**
     * 设置图片内容
     */
    @Override
    public void setImageViewParams(final Bitmap bitmap) {
        // 设置图片
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);

        // The frame's ratio follows the bitmap: for example 1200 by 750 pixels gives 1.6, the same
        // as the fixed ratio in setMediaViewParams.
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

        imageView.setId(R.id.in0);

        mediaView.setRatio(ratio);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        // The field keeps a new mutable RGB_565 copy, which release later recycles, and the
        // caller's bitmap is used only by the local image view. If copy returns null,
        // loadCoverImage falls through to the URL or colour path.
        coverBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        loadCoverImage(mediaView, coverBitmap);
        // The original image view goes above the copy and its overlay, so with a successful copy
        // on an empty frame the logged count is 3.
        mediaView.addView(imageView, imageParams);
        int cnt = mediaView.getChildCount();
        LogUtils.logDebugFlow(
                HexDecryptUtils.decrypt(new byte[]{}, 134),
                HexDecryptUtils.decrypt(new byte[]{}, 198) + cnt);
        setGGLogo(logoLayout);
    }

    public final void setupIconView() {
        // Builds the icon layout in code. The AdLayout.Builder is given R.id.ndt as its top-margin
        // view, and that id is assigned to the icon container below.
        container = new FrameLayout(getContext());
        this.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdLayout.Builder viewHolder1 = new AdLayout.Builder(container);
        viewHolder1.setTopMargin(R.id.ndt);
        viewHolder = viewHolder1;
        int iconSize = DeviceInfo.dpToPx(getContext(), 18.0F);
        if (adContent.getView() != null) {
            View icon = adContent.getView();
            try {
                // An Android view can have only one parent, so the content view is detached first;
                // adding it while still attached would throw IllegalStateException.
                if (icon.getParent() != null) {
                    ViewGroup parent = (ViewGroup) icon.getParent();
                    parent.removeView(icon);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            FrameLayout iconContainer = new FrameLayout(getContext());
            iconContainer.setId(R.id.ndt);
            FrameLayout.LayoutParams iconParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iconParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Both margins are half the 18 dp icon size in pixels, which moves the content view
            // clear of the close button's corner.
            iconParams.topMargin = iconParams.leftMargin = iconSize / 2;
            iconContainer.addView(icon);
            container.addView(iconContainer, iconParams);
        }
        // The close button is always created and added last, so it draws above the content view at
        // the top-left corner.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        closeParams.gravity = Gravity.LEFT | Gravity.TOP;
        container.addView(closeButton, closeParams);
    }

    public final void inflateLayout() {
        // The layout is inflated with a null root and gets its layout params in addView. It must
        // be attached before the findViewById calls, because those search this view's children.
        container =
                (ViewGroup)
                        LayoutInflater.from(getContext()).inflate(R.layout.df8, null);
        this.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = findViewById(R.id.ptt);
        descView = findViewById(R.id.b2z);
        closeButton = findViewById(R.id.qeg);
        logoLayout = findViewById(R.id.i6z);
        mediaView = findViewById(R.id.ndt);
        View ctaLayout = findViewById(R.id.e_k);
        AdLayout.Builder holder = new AdLayout.Builder(container);
        holder.setTopMargin(R.id.ndt);
        holder.setLeftMargin(R.id.i6z);
        viewHolder = holder;
        // The call-to-action text defaults to a decoded string and is replaced by
        // adContent.getName() when that name is non-empty.
        String cta = Base64DecryptUtils.decrypt(new byte[]{}, 209);
        if (!TextUtils.isEmpty(adContent.getName())) {
            cta = adContent.getName();
        }
        if (!TextUtils.isEmpty(adContent.getActionText())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(adContent.getActionText());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(adContent.getDescription())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(adContent.getDescription());
        } else {
            descView.setVisibility(View.GONE);
        }
        // An empty action text hides the title above but shows it again here with a decoded
        // default, so the title ends up visible in every case.
        if (TextUtils.isEmpty(adContent.getActionText())) {
            titleView.setVisibility(View.VISIBLE);
            byte[] encrypted2 = { };
            titleView.setText(Base64DecryptUtils.decrypt(encrypted2, 46));
        }
        ViewGroup.LayoutParams ctaParams = ctaLayout.getLayoutParams();
        // Layout type 4 uses the full-width xux call-to-action; every other inflated type uses wqp
        // with wrap-content width. The builder's height rule follows whichever view is chosen.
        if (layoutType == 4) {
            ctaView = findViewById(R.id.xux);
            viewHolder.setHeight(R.id.xux);
            ctaParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            ctaView = findViewById(R.id.wqp);
            viewHolder.setHeight(R.id.wqp);
            ctaParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ctaView.setVisibility(View.VISIBLE);
        ctaView.setText(cta);
        ctaLayout.setLayoutParams(ctaParams);
        String placement = adInfo.getPlacement();
        // When the placement equals a decoded string, the close button is aligned to the parent's
        // right edge. The cast needs the button's parent in the layout to be a RelativeLayout;
        // otherwise it throws ClassCastException.
        if (!TextUtils.isEmpty(placement) && HexDecryptUtils.decrypt(new byte[]{}, 208).equals(placement)) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeButton.getId());
        }
    }

    @Override
    public void initView() {
        // For example, type 10 takes the icon path, while 0 or any other value not in 9 to 11
        // inflates the full layout.
        layoutType = adInfo.getLayoutType();
        switch (layoutType) {
            case 9:
            case 10:
            case 11:
                setupIconView();
                break;
            default:
                inflateLayout();
                break;
        }
        views.add(this);
        // Listeners are attached after the build, because closeButton and ctaView only exist once
        // one of the two builds has run.
        setupClickListeners();
    }

    public final void setupClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping close releases the view, which also recycles the cover
                            // bitmap.
                            release();
                        }
                    });
        }
        // The empty listener makes this view clickable, so taps on its background are consumed
        // here and do nothing.
        setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });
        if (ctaView != null) {
            // Only inflated layouts have a call-to-action, so the download listener is never set
            // on the icon path.
            setDownloadListener(ctaView);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the field after recycling stops a second release from recycling again, and the
        // isRecycled check covers a bitmap that was already recycled.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public boolean isCloseable() {
        // Height table in dp: type 1 is 80, 2 is 100, 3 is 120 and 4 is 150, all closeable with 2
        // or 3 description lines; 9, 10 and 11 give 50, 80 and 100 and are not closeable; any
        // other type is 50 with one-line title and description. Types outside 9 to 11 need the
        // inflated descView to be non-null.
        int height = 100;
        boolean closeable = false;
        switch (layoutType) {
            case 1:
                descView.setLines(2);
                closeable = true;
                height = 80;
                break;
            case 2:
                descView.setLines(2);
                closeable = true;
                height = 100;
                break;
            case 3:
                descView.setLines(3);
                closeable = true;
                height = 120;
                break;
            case 4:
                descView.setLines(3);
                closeable = true;
                height = 150;
                break;
            case 9:
                closeable = false;
                height = 50;
                break;
            case 10:
                closeable = false;
                height = 80;
                break;
            case 11:
                closeable = false;
                height = 100;
                break;
            default:
                titleView.setLines(1);
                descView.setLines(1);
                closeable = true;
                height = 50;
                break;
        }
        // Every call replaces this view's layout params with full width and the converted height;
        // for example type 4 uses 150 dp converted by DeviceInfo.dpToPx.
        imageHeight = DeviceInfo.dpToPx(getContext(), height);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
        return closeable;
    }

    @Override
    public void loadResource(final AdViewBinder binder, String url) {
        // The base load always runs first; without a call-to-action view (icon layouts) no
        // animation is started.
        super.loadResource(binder, url);
        if (ctaView == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // Each animator scales a property named by a decoded string from 1 to 0.8 and back to 1,
        // repeating forever.
        ObjectAnimator firstAnimator =
                ObjectAnimator.ofFloat(ctaView, Base64DecryptUtils.decrypt(new byte[]{}, 138), 1F, 0.8F, 1F);
        ObjectAnimator secondAnimator =
                ObjectAnimator.ofFloat(ctaView, HexDecryptUtils.decrypt(new byte[]{}, 163), 1F, 0.8F, 1F);

        // 设置动画属性
        firstAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        secondAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // AnimatorSet.setDuration applies to each child animator, so every pulse lasts one second
        // and the two run together.
        animatorSet.setDuration(1000L);
        animatorSet.play(firstAnimator).with(secondAnimator);

        // The running set is kept in the inherited animator field.
        animator = animatorSet;
        animatorSet.start();
    }

    /**
     * Static accessors let the anonymous image listener reach this view's adInfo and coverBitmap.
     */
    public static AdInfo getNativeAdInfo(NativeAdView2 banner) {
        return banner.adInfo;
    }

    /**
     * Returns its argument unchanged after storing it.
     */
    public static Bitmap setCoverBitmap(NativeAdView2 banner, Bitmap bitmap) {
        banner.coverBitmap = bitmap;
        return bitmap;
    }

    /**
     * Returns the same field as getNativeAdInfo.
     */
    public static AdInfo getNativeAdInfoRef(NativeAdView2 banner) {
        return banner.adInfo;
    }

    public static Bitmap getCoverBitmap(NativeAdView2 banner) {
        return banner.coverBitmap;
    }
}
