/*
 * Builds a native ad view from a per-template layout and sizes it from parameters carried by the
 * ad. initView picks the layout from the ad's template id, inflates it, binds its text, icon and
 * call-to-action views and hides the close button. isCloseable reads width and margins from the
 * ad, fits them to the screen, resizes child views per template and writes the final geometry back
 * into the ad. setImageViewParams or setMediaViewParams then fill the media container, and
 * loadResource shows the close button, so initView must run before the others because it sets the
 * screen size and the view fields they read.
 */
package ad.banner.view2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;

import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import app.ui2.DensityUtils;
import app.channel.DeviceInfo;
import app.image.cache.ImageCache;
import app.device.util.LogUtils;

public class NativeAdView extends BaseAdView2 {

    public ImageView closeButton;
    public RatioFrameLayout mediaContainer;
    public LinearLayout ggLogoLayout;
    public TextView descriptionView;
    public TextView titleView;
    public TextView ctaView;
    public ImageView iconView;
    public ViewGroup rootView;

    /**
     * Chosen by selectLayoutForTemplate and inflated in initView.
     */
    public int layoutResId;
    /**
     * Raw display pixels captured in initView; isCloseable uses them as the bounds for the ad box.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Geometry computed in isCloseable and stored back into the ad's params as strings once sizing
     * succeeds.
     */
    public int adWidth;
    public int adHeight;
    public int topMargin;
    /**
     * Always 0 to 6 after selectLayoutForTemplate, because any unknown id is reset to 0.
     */
    public int templateType;
    public int leftMargin;

    /**
     * Bitmap this view owns; release recycles it and clears the reference.
     */
    public Bitmap mediaBitmap;
    public NativeAdView(Context context, MutableAdContent adContent) {
        super(context, adContent);
    }

    @Override
    public String getAdType() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 81);
    }

    /**
     * Needs closeButton bound, so it runs only after the views are found in initView. Pressing
     * close goes through release, which also frees the media bitmap; the CTA gets the download
     * listener only when the chosen layout contains one.
     */
    public final void setupClickListeners() {
        // Swallows clicks on the ad container itself
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                release();
            }
        });
        if (ctaView != null) {
            setDownloadListener(ctaView);
        }
    }
    /**
     * Maps the ad's template id to a layout. For example, an id of 9 hits the default branch, so
     * templateType becomes 0 and the default layout is used, and isCloseable later treats the ad
     * as template 0.
     */
    public final void selectLayoutForTemplate() {
        templateType = adInfo.getTemplateId();
        switch (templateType) {
            case 0:
                layoutResId = R.layout.native_ad_default;
                break;
            case 1:
                layoutResId = R.layout.native_ad_fullscreen;
                break;
            case 2:
                layoutResId = R.layout.native_ad_plain;
                break;
            case 3:
                layoutResId = R.layout.native_ad_four_by_three;
                break;
            case 4:
                layoutResId = R.layout.native_ad_compact_cta;
                break;
            case 5:
                layoutResId = R.layout.native_ad_short_cta;
                break;
            case 6:
                layoutResId = R.layout.native_ad_offset_media;
                break;
            default:
                templateType = 0;
                layoutResId = R.layout.native_ad_default;
                break;
        }
    }

    @Override
    public void initView() {
        // Must come first, because the inflate below needs layoutResId.
        selectLayoutForTemplate();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 198));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Full pixel size of the default display; isCloseable clamps the ad box against these
        // values.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the root's XML layout params are ignored; the params
        // given at addView below (match parent, centred) are the ones that apply.
        rootView = (ViewGroup) inflater.inflate(layoutResId, null);

        // closeButton and mediaContainer are used below without null checks, so every template
        // layout must contain them; the icon, title, description and CTA are checked for null
        // before use.
        closeButton = rootView.findViewById(R.id.close_button);
        mediaContainer = rootView.findViewById(R.id.media_container);
        descriptionView = rootView.findViewById(R.id.description);
        ctaView = rootView.findViewById(R.id.cta_button);
        iconView = rootView.findViewById(R.id.icon);
        titleView = rootView.findViewById(R.id.title);
        ggLogoLayout = rootView.findViewById(R.id.logo_layout);
        View clickButton = rootView.findViewById(R.id.click_area);



         // viewHolder and views are inherited fields; the builder is given the ids of the media,
         // logo, icon, title, description and CTA views as each one is bound.
         viewHolder = new AdLayout.Builder(rootView);
         viewHolder.setTopMargin(R.id.media_container);
         viewHolder.setLeftMargin(R.id.logo_layout);


        if (iconView != null) {
            viewHolder.setGravity(iconView.getId());
        }
        mediaContainer.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);


        // The click area and media container are always registered; the CTA is added further down
        // only when the layout has one.
        views.add(clickButton);
        views.add(mediaContainer);

        // The icon loads asynchronously. The callback drops the result if adInfo has been cleared
        // by then, and load errors are ignored, so the icon keeps whatever the layout defines.
        if (iconView != null && !TextUtils.isEmpty(adConfig.getIconUrl())) {
            loadImage(adConfig.getIconUrl(), new ImageCache.ImageLoadListener() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    if (getAdInfoRef(NativeAdView.this) == null) {
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 234), HexDecryptUtils.decrypt(new byte[]{}, 91));
                        return;
                    }
                    setLoadedBitmap(NativeAdView.this, bitmap);
                    getIconView(NativeAdView.this).setImageBitmap(getLoadedBitmap(NativeAdView.this));
                }

                @Override
                public void onError(String url, String error) {

                }
            });
        }

        // Title and CTA text fall back to decoded default strings and the description to an empty
        // string, so none of the three is null.
        String title = !TextUtils.isEmpty(adConfig.getTitle()) ? adConfig.getTitle() : HexDecryptUtils.decrypt(new byte[]{}, 165);
        String description = !TextUtils.isEmpty(adConfig.getDescription()) ? adConfig.getDescription() : "";
        String ctaText = !TextUtils.isEmpty(adConfig.getActionText()) ? adConfig.getActionText() : Base64DecryptUtils.decrypt(new byte[]{}, 71);
        if (titleView != null) {
            titleView.setText(title);
            viewHolder.setBottomMargin(titleView.getId());
        }
        // The description view shows the description when there is one, and otherwise the title;
        // for example, an empty description with the title "Foo" puts "Foo" in both views.
        if (!TextUtils.isEmpty(description) || !TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(description)) {
                title = description;
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(VISIBLE);
                descriptionView.setText(title);
                viewHolder.setRightMargin(descriptionView.getId());
            }

        }
        if (ctaView != null) {
            views.add(ctaView);
            ctaView.setText(ctaText);
            viewHolder.setHeight(R.id.cta_button);
        }

        // Kept invisible until loadResource reveals it.
        closeButton.setVisibility(INVISIBLE);
        setupClickListeners();
        FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        adContainerParams.gravity = Gravity.CENTER;
        addView(rootView, adContainerParams);

    }

    @Override
    public boolean isCloseable() {
        try {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 118), Base64DecryptUtils.decrypt(new byte[]{}, 4) + adInfo.getAdId());

            adWidth = Integer.parseInt(adInfo.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 39)));
            leftMargin = Integer.parseInt(adInfo.getParam(HexDecryptUtils.decrypt(new byte[]{}, 234)));
            topMargin = Integer.parseInt(adInfo.getParam(HexDecryptUtils.decrypt(new byte[]{}, 9)));
            // A top margin beyond the screen height cannot be fitted, so the error is reported and
            // the view is marked not closeable.
            if (topMargin > screenHeight) {
                adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 24)
                        , Base64DecryptUtils.decrypt(new byte[]{}, 216), "", "");
                closeable = false;
                return false;
            } else if (adWidth + topMargin > screenHeight) {
                adWidth = screenHeight - topMargin;
                leftMargin = (screenWidth - adWidth) / 2;
            }
            // The base box is square; templates 1 and 3 change the height below.
            adHeight = adWidth;
            FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            adContainerParams.topMargin = topMargin;
            adContainerParams.leftMargin = leftMargin;
            // Templates 4 to 6 size the CTA relative to the ad box; this branch reads ctaView and
            // descriptionView without null checks.
            if (templateType > 3 && templateType < 7) {
                ViewGroup.LayoutParams params = ctaView.getLayoutParams();
                int ctaWidth = params.width;
                int ctaHeight = params.height;
                if (templateType == 4) {
                    // Example: adWidth 700 gives a CTA of 300x133.
                    ctaWidth = adWidth * 3 / 7;
                    ctaHeight = ctaWidth * 4 / 9;
                } else if (templateType == 5) {
                    // Only the height changes here; the width stays as the layout gives it.
                    ctaHeight = adHeight / 6;
                } else if (templateType == 6) {
                    try {
                        RelativeLayout.LayoutParams mediaParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                        // Shifts the media down by one twentieth of the ad height; a failed cast
                        // is caught here so CTA sizing still runs.
                        mediaParams.topMargin = adHeight / 20;
                        mediaContainer.setLayoutParams(mediaParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ctaWidth = adWidth * 3 / 7;
                    ctaHeight = ctaWidth * 4 / 9;
                }

                // The height can only shrink: a layout height smaller than the computed value is
                // kept.
                if (params.height > ctaHeight) {
                    params.height = ctaHeight;
                }
                params.width = ctaWidth;
                // Text size is two fifths of the final CTA height, converted to sp. The CTA is
                // capped at 18, the description takes the uncapped value, and the title gets 5
                // more.
                float textSize = DensityUtils.pxToSp(getContext(), params.height * 2 / 5);
                ctaView.setTextSize(textSize > 18 ? 18 : textSize);
                ctaView.setLayoutParams(params);
                descriptionView.setTextSize(textSize);
                TextView title = rootView.findViewById(R.id.title);
                if (title != null) {
                    title.setTextSize(textSize + 5);
                }

            } else {
                ImageView gifView = null;
                switch (templateType) {
                    case 1:
                        // Full screen: the params read above are replaced, the stored geometry
                        // becomes the screen size with zero margins, and the media uses a 16:9
                        // ratio.
                        adContainerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        adContainerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        adContainerParams.topMargin = 0;
                        adContainerParams.leftMargin = 0;
                        adWidth = screenWidth;
                        adHeight = screenHeight;
                        leftMargin = 0;
                        topMargin = 0;
                        mediaContainer.setRatio(16f / 9f);
                        break;
                    case 2:
                        break;
                    case 3:
                        // A 4:3 box, so a width of 720 gives a height of 540; text sizes scale
                        // from a 720-pixel reference, giving a title of 40 px at 720.
                        adContainerParams.height = adHeight = adContainerParams.width * 3 / 4;
                        if (titleView != null) {
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 40 / 720);
                        }
                        if (descriptionView != null) {
                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }
                        if (ctaView != null) {
                            ViewGroup.LayoutParams descriptionParams = ctaView.getLayoutParams();
                            descriptionParams.width = adWidth / 2;
                            // The CTA is half the width and 110/598 of it tall, so at 720 it is
                            // 360x132 px, with text at 40% of that height in sp.
                            descriptionParams.height = adWidth * 110 / 598;
                            ctaView.setTextSize(DensityUtils.pxToSp(getContext(), adWidth * 110f / 598f) * 4 / 10);
                            ctaView.setLayoutParams(descriptionParams);
                        }
                        gifView = rootView.findViewById(R.id.gif_border);
                        // Loads the animated border drawable into the layout's gif_border view
                        // through Glide.
                        Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifView);

                        break;
                    // Reached only by template 0, since 4 to 6 take the branch above and 1 to 3
                    // have their own cases. At a width of 720 the icon is 54 px square.
                    default:
                        if (titleView != null) {
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 30 / 720);
                        }
                        if (descriptionView != null) {
                            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                        }


                        if (iconView != null) {
                            ViewGroup.LayoutParams iconParam = iconView.getLayoutParams();
                            int iconSize = adWidth * 18 * 3 / 720;
                            iconParam.width = iconSize;
                            iconParam.height = iconSize;
                            iconView.setLayoutParams(iconParam);
                        }

                        if (ctaView != null) {
                            ViewGroup.LayoutParams ctaParams = ctaView.getLayoutParams();
                            ctaParams.width = adWidth / 2;
                            ctaParams.height = adWidth * 110 / 598;
                            ctaView.setTextSize(DensityUtils.pxToSp(getContext(), adWidth * 110f / 598f) * 4 / 10);
                            ctaView.setLayoutParams(ctaParams);
                        }
                        gifView = rootView.findViewById(R.id.gif_border);
                        Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifView);

                        break;
                }


            }
            // Applies the computed box to this view; the margins act inside its parent.
            setLayoutParams(adContainerParams);

            // Writes the final geometry back into the ad as strings, after any template
            // adjustments.
            adInfo.putParam(HexDecryptUtils.decrypt(new byte[]{}, 180), adWidth + "");
            adInfo.putParam(HexDecryptUtils.decrypt(new byte[]{}, 42), adHeight + "");
            adInfo.putParam(HexDecryptUtils.decrypt(new byte[]{}, 184), leftMargin + "");
            adInfo.putParam(HexDecryptUtils.decrypt(new byte[]{}, 145), topMargin + "");

            return true;
        } catch (Exception e) {

            adInfo.reportError(HexDecryptUtils.decrypt(new byte[]{}, 152), HexDecryptUtils.decrypt(new byte[]{}, 213), "", "");
            // The closeable flag is not changed on this path; only the return value reports
            // failure.
            LogUtils.logDebugWithThrowable(
                    Base64DecryptUtils.decrypt(new byte[]{}, 37),
                    Base64DecryptUtils.decrypt(new byte[]{}, 177) + adInfo.getAdId() + Base64DecryptUtils.decrypt(new byte[]{}, 228),
                    e
            );
            return false;
        }


    }


    @Override
    public void release() {
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 196), HexDecryptUtils.decrypt(new byte[]{}, 108) + adInfo.getAdId());

        // Base cleanup runs first, then the owned media bitmap is recycled and cleared, so a
        // second call does not recycle it again.
        super.release();
        if (mediaBitmap != null && !mediaBitmap.isRecycled()) {
            mediaBitmap.recycle();
            mediaBitmap = null;
        }
    }

    /**
     * Định dạng media
     */
    public final void fillMediaContainer(RatioFrameLayout mediaContainer, Bitmap mediaBitmap) {
        if (mediaBitmap != null) {
            int mediaWidth = mediaBitmap.getWidth();
            int mediaHeight = mediaBitmap.getHeight();
            final ImageView mediaImageView = createImageView(getContext(), mediaBitmap);

            mediaImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(mediaImageView, adContainerParams);
            ImageView rImageView = new ImageView(getContext());
            rImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            rImageView.setImageResource(R.drawable.media_overlay);
            FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(rImageView, rParams);


        } else {
            String mediaUrl = getImageUrl();
            if (!TextUtils.isEmpty(mediaUrl)) {
                final ImageView mediaImageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                adContainerParams.gravity = Gravity.CENTER;
                mediaContainer.addView(mediaImageView, adContainerParams);
                ImageView rImageView = new ImageView(getContext());
                rImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                rImageView.setImageResource(R.drawable.media_overlay);
                FrameLayout.LayoutParams rParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(rImageView, rParams);
                // The callback ignores the result if adInfo has been cleared. A null bitmap gets a
                // background colour instead; a loaded bitmap replaces mediaBitmap, so release
                // recycles it.
                loadImage(mediaUrl, new ImageCache.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        if (getAdInfoCopy(NativeAdView.this) == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 254), HexDecryptUtils.decrypt(new byte[]{}, 7));
                            return;
                        }
                        if (bitmap != null) {
                            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 31), Base64DecryptUtils.decrypt(new byte[]{}, 166));
                            setMediaBitmap(NativeAdView.this, bitmap);
                            mediaImageView.setImageBitmap(getMediaBitmap(NativeAdView.this));

                        } else {
                            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 248), HexDecryptUtils.decrypt(new byte[]{}, 23));
                            mediaContainer.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 230)));
                        }
                    }

                    @Override
                    public void onError(String url, String error) {
                        if (getAdInfo(NativeAdView.this) == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 27), HexDecryptUtils.decrypt(new byte[]{}, 45));
                            return;
                        }
                        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 60), HexDecryptUtils.decrypt(new byte[]{}, 10) + error);
                        mediaContainer.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 43)));
                    }

                });
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 180)));
            }
        }
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 24), HexDecryptUtils.decrypt(new byte[]{}, 135));


    }

    @Override
    public void loadResource(AdViewBinder adQueue, String error) {
        super.loadResource(adQueue, error);
        // A positive delay, in milliseconds, reveals the close button later through a Handler on
        // the calling thread's looper; zero or less shows it at once.
        int delayTime = getCloseDelay(adInfo);
        if (delayTime > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCloseButton(NativeAdView.this).setVisibility(VISIBLE);
                }
            }, delayTime);
        } else {
            closeButton.setVisibility(VISIBLE);
        }


    }

    @Override
    public void setImageViewParams(Bitmap mediaBitmap) {
        final ImageView mediaImageView = new ImageView(getContext());
        mediaImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaImageView.setImageBitmap(mediaBitmap);
        mediaImageView.setId(R.id.media_image);
        int h = mediaBitmap.getHeight();
        int w = mediaBitmap.getWidth();
        FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        adContainerParams.gravity = Gravity.CENTER;
        if (w >= 150 && h >= 150) {

        } else {
            adContainerParams.width = w;
            adContainerParams.height = h;
        }


        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 121),
                Base64DecryptUtils.decrypt(new byte[]{}, 236)
                        + templateType +
                        Base64DecryptUtils.decrypt(new byte[]{}, 57) + mediaContainer.getRatio());
        // An RGB_565 mutable copy is kept and used as the cropped background. The original bitmap
        // is added afterwards, so it draws above that copy and the overlay.
        this.mediaBitmap = mediaBitmap.copy(Bitmap.Config.RGB_565, true);
        fillMediaContainer(mediaContainer, this.mediaBitmap);
        mediaContainer.addView(mediaImageView, adContainerParams);
        setGGLogo(ggLogoLayout);


    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams mediaViewparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mediaViewparams.gravity = Gravity.CENTER;
        fillMediaContainer(mediaContainer, adConfig.getCoverImage());
        mediaContainer.addView(mediaView, mediaViewparams);
        setGGLogo(ggLogoLayout);
    }

    /**
     * Static accessors used by the anonymous listeners to read and write this view's fields.
     */
    public static ImageView getIconView(NativeAdView adView) {
        return adView.iconView;
    }

    public static Bitmap getLoadedBitmap(NativeAdView adView) {
        return adView.cachedBitmap;
    }

    public static AdInfo getAdInfoRef(NativeAdView adView) {
        return adView.adInfo;
    }

    public static Bitmap setLoadedBitmap(NativeAdView adView, Bitmap bitmap) {
        adView.cachedBitmap = bitmap;
        return bitmap;
    }

    public static Bitmap getMediaBitmap(NativeAdView adView) {
        return adView.mediaBitmap;
    }

    public static Bitmap setMediaBitmap(NativeAdView adView, Bitmap mediaBitmap) {
        adView.mediaBitmap = mediaBitmap;
        return mediaBitmap;
    }

    public static AdInfo getAdInfoCopy(NativeAdView adView) {
        return adView.adInfo;
    }

    public static AdInfo getAdInfo(NativeAdView adView) {
        return adView.adInfo;
    }

    public static ImageView getCloseButton(NativeAdView adView) {
        return adView.closeButton;
    }



}
