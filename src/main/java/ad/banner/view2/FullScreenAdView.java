/*
 * Builds a full-screen ad view that has a title, a description, an action button, the host app's
 * name, version and icon, and a media area with a logo in its bottom-right corner. initView picks
 * one of two layouts from the splash display mode, binds the text and listeners, and creates a
 * four-second countdown; loadResource starts the countdown, and release, reached by a tap on the
 * countdown or by the timer's end, cancels it. Ad media comes in through setImageViewParams as a
 * bitmap or through setMediaViewParams as a view, and both add it to mediaContainer. Fields set in
 * initView are read by these later calls, so initView must run first.
 */
package ad.banner.view2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;
import com.widget.RippleLoadingView;

import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import ad.layout.banner.AdLayout.Builder;
import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import app.splash.SplashConfig;
import app.image.cache.ImageCache.ImageLoadListener;
import app.device.util.LogUtils;

public class FullScreenAdView extends BaseAdView2 {
    /**
     * Created in initView and attached to the bottom-right corner of mediaContainer by either
     * media setter, which then passes it to setGGLogo.
     */
    public LinearLayout logoLayout;
    /**
     * Displays the remaining seconds and also acts as the close control, since setListener makes a
     * tap on it call release.
     */
    public TextView countdownView;
    /**
     * Created in initView, started in loadResource and cancelled in release, so it runs only
     * between loading and closing.
     */
    public CountDownTimer countdownTimer;
    public RatioFrameLayout mediaContainer;
    /**
     * Inflated in initView; fillAppInfo and every view lookup read from it, so it must be set
     * before they run.
     */
    public ViewGroup rootView;

    public FullScreenAdView(Context context, MutableAdContent adContent) {
        super(context, adContent);
    }

    /**
     * Static accessor that the countdown's anonymous timer uses to read countdownView; it returns
     * null until initView has looked the view up.
     */
    public static TextView getCountdownView(FullScreenAdView adView) {
        return adView.countdownView;
    }

    /**
     * Returns the inherited adInfo; the image-load callback treats a null result as a reason to
     * drop the loaded bitmap.
     */
    public static AdInfo getActionHandler(FullScreenAdView adView) {
        return adView.adInfo;
    }

    @Override
    public String getAdType() {
        return HexDecryptUtils.decrypt(new byte[]{}, 135);
    }

    /**
     * Must run after countdownView is looked up; the empty listener on the whole view gives taps
     * on the ad area a handler that does nothing, while the countdown and the button get real
     * actions.
     */
    private void setListener(RippleLoadingView loadingView) {
        // consumes clicks on the ad area
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        setDownloadListener(loadingView.getButtonView());
    }

    /**
     * With a bitmap, it adds the image and overlay at once; without one, it adds an empty image
     * and overlay now and fills the image when getImageUrl finishes loading, and an empty URL adds
     * nothing at all.
     */
    public final void setupMediaImage(RatioFrameLayout imagePlaceholder, Bitmap mediaBitmap) {
        if (mediaBitmap == null) {
            final String mediaUrl = getImageUrl();
            if (!TextUtils.isEmpty(mediaUrl)) {
                // The image view is added before the load begins, so the overlay added next stays
                // above it in the FrameLayout stacking order whenever the bitmap arrives.
                final ImageView imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                imagePlaceholder.addView(imageView, params);

                // overlay drawn above the image
                ImageView mark = new ImageView(getContext());
                mark.setScaleType(ImageView.ScaleType.FIT_XY);
                mark.setImageResource(R.drawable.ztd);
                imagePlaceholder.addView(mark, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // When adInfo is null the callback logs and returns without touching imageView; a
                // null bitmap leaves the placeholder empty.
                loadImage(mediaUrl, new ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                        if (getActionHandler(FullScreenAdView.this) == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 120),
                                    HexDecryptUtils.decrypt(new byte[]{}, 127));
                            return;
                        }
                        if (bitmap != null) {
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 237),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 86));
                            imageView.setImageBitmap(bitmap);
                        } else {
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 150),
                                    Base64DecryptUtils.decrypt(new byte[]{}, 218));
                        }
                    }

                    @Override
                    public void onError(String imageUrl, String errorMsg) {
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 178),
                                Base64DecryptUtils.decrypt(new byte[]{}, 217) + errorMsg);
                    }
                });
            }
        } else {
            ImageView imageView = createImageView(getContext(), mediaBitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imagePlaceholder.addView(imageView, params);

            // Same overlay as in the asynchronous branch, added after the image so it draws on
            // top.
            ImageView mark = new ImageView(getContext());
            mark.setScaleType(ImageView.ScaleType.FIT_XY);
            mark.setImageResource(R.drawable.ztd);
            imagePlaceholder.addView(mark, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 188),
                HexDecryptUtils.decrypt(new byte[]{}, 103));
    }

    /**
     * Reads the label, version name and icon of this app's own package through PackageManager; on
     * NameNotFoundException it prints the trace and leaves the three views unchanged.
     */
    public final void fillAppInfo() {
        TextView tvAppName = rootView.findViewById(R.id.ql8);
        TextView tvVersionName = rootView.findViewById(R.id.wi7);
        ImageView icon = rootView.findViewById(R.id.tsc);
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String appName = getContext().getResources().getString(labelRes);
            tvAppName.setText(appName);
            tvVersionName.setText(packageInfo.versionName);

            Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
            icon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // A display mode of 0 selects layout vrz and orientation 0 below; any other value selects
        // layout mwu and orientation 1.
        int displayMode = SplashConfig.getInstance().getDisplayMode();
        if (displayMode == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.vrz, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.mwu, null);
        }
        TextView txtTitle = rootView.findViewById(R.id.pl8);
        countdownView = rootView.findViewById(R.id.cjv);
        mediaContainer = rootView.findViewById(R.id.ndt);
        TextView txtContent = rootView.findViewById(R.id.xhh);
        RippleLoadingView loadingView = rootView.findViewById(R.id.akm);
        // Gives the button the id wqp so that the Builder below can refer to it by that id.
        loadingView.getButtonView().setId(R.id.wqp);
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.i6z);

        // The Builder is given five view ids through its setters and then stored in the inherited
        // viewHolder.
        Builder builder = new Builder(rootView);
        builder.setHeight(R.id.wqp);
        builder.setBottomMargin(R.id.pl8);
        builder.setRightMargin(R.id.xhh);
        builder.setTopMargin(R.id.ndt);
        builder.setLeftMargin(R.id.i6z);
        viewHolder = builder;

        if (displayMode == 0) {
            mediaContainer.setScreenOrientation(0);
        } else {
            mediaContainer.setScreenOrientation(1);
        }

        // shows the remaining seconds and closes the ad when finished
        countdownTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long sec = millisUntilFinished / 1000;
                TextView cv = getCountdownView(FullScreenAdView.this);
                if (cv != null) {
                    if (sec < 4) {
                        getCountdownView(FullScreenAdView.this).setVisibility(View.VISIBLE);
                        getCountdownView(FullScreenAdView.this).setText(
                                Base64DecryptUtils.decrypt(new byte[]{}, 132)
                                + (sec + 1) + Base64DecryptUtils.decrypt(new byte[]{}, 69));
                    }
                }
            }

            @Override
            public void onFinish() {
                release();
            }
        };

        // The base line gets a white background and zero padding and margins, and is added to
        // views before the adConfig check, so it is registered even when that check returns.
        View baseLine = rootView.findViewById(R.id.un4);
        baseLine.setBackgroundColor(Color.WHITE);
        baseLine.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) baseLine.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        baseLine.setLayoutParams(lp);
        views.add(baseLine);

        // Without adConfig the method stops here, so rootView is never added to this view and no
        // listeners are set.
        if (adConfig == null) return;

        if (loadingView != null) {
            loadingView.setButtonColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 58)));
            loadingView.setRipplesColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 128)));
        }

        // The title has no fallback, while the description and button text fall back to fixed
        // decoded strings when adConfig gives none.
        String title = "";
        if (!TextUtils.isEmpty(adConfig.getTitle())) {
            title = adConfig.getTitle();
        }
        String content = "";
        if (!TextUtils.isEmpty(adConfig.getDescription())) {
            content = adConfig.getDescription();
        } else {
            content = Base64DecryptUtils.decrypt(new byte[]{}, 238);
        }
        String btnText = "";
        if (!TextUtils.isEmpty(adConfig.getActionText())) {
            btnText = adConfig.getActionText();
        } else {
            btnText = Base64DecryptUtils.decrypt(new byte[]{}, 16);
        }

        // txtTitle receives the description text, and txtContent below receives the title, falling
        // back to the description when the title is empty.
        if (txtTitle != null && !TextUtils.isEmpty(content)) {
            txtTitle.setText(content);
        }
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                title = content;
            }
            txtContent.setVisibility(VISIBLE);
            txtContent.setText(title);
        }
        views.add(mediaContainer);
        views.add(loadingView);
        loadingView.getButtonView().setText(btnText);
        fillAppInfo();
        setListener(loadingView);
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 203),
                Base64DecryptUtils.decrypt(new byte[]{}, 12));

        // rootView is attached last, after all of its children are bound.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, lp1);
    }

    @Override
    public boolean isCloseable() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        return true;
    }

    @Override
    public void release() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.release();
    }

    @Override
    public void loadResource(AdViewBinder binder, String resourceUrl) {
        super.loadResource(binder, resourceUrl);
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        if (bitmap == null) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 35),
                    Base64DecryptUtils.decrypt(new byte[]{}, 40));
            int mode = adInfo.getMode();
            if (mode != -1) {
                String a = HexDecryptUtils.decrypt(new byte[]{}, 1);
                adInfo.reportEvent(a, "");
            } else {
                String a = Base64DecryptUtils.decrypt(new byte[]{}, 83);
                AdInfo.openSlot(adInfo.getString(a), AdInfo.AdSlotType.DEFAULT, adInfo.getAdId());
            }
            closeable = false;
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.in0);
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER;
        // An image smaller than 150 px on either side keeps its own pixel size, so 100x400 stays
        // at 100x400 and is centred, while larger images fill the container.
        if (bmWidth < 150 || bmHeight < 150) {
            lp1.width = bmWidth;
            lp1.height = bmHeight;
        }
        // Only landscape bitmaps change the ratio, so 1200x600 sets it to 2.0; square and portrait
        // images keep the container's current ratio.
        if (bmWidth > bmHeight) {
            float ratio = bmWidth * 1.0F / bmHeight;
            mediaContainer.setRatio(ratio);
        }
        // The logo layout is added after the image, so it draws above it.
        mediaContainer.addView(imageView, lp1);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(logoLayout, lp2);
        setGGLogo(logoLayout);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        float imageRatio = 1.3333334F;
        mediaContainer.setRatio(imageRatio);
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 121),
                HexDecryptUtils.decrypt(new byte[]{}, 70) + imageRatio);
        setupMediaImage(mediaContainer, null);
        mediaContainer.addView(mediaView, lp1);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(logoLayout, lp2);
        setGGLogo(logoLayout);
    }
}
