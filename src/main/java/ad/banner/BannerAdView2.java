/*
 * Shows a banner ad inside a FrameLayout. bind picks a layout from the ad's template type,
 * inflates it into this view, looks up its optional child views and fills in their text, then
 * loads the locally stored image. Image setup passes through a background pool and returns to the
 * UI thread. There, template 2 gets a two-page flipper with an animated download button, and other
 * templates get a single image. The view is then made visible and the listener is told it was
 * shown. Most clicks reach the listener with touch points recorded by onInterceptTouchEvent, and
 * release stops the flipper and the button animation.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.analytics.AdTouchPoints;
import app.animation.effect.FadeScaleAnimator;
import app.device.ThreadPools;
import app.device.AppLogger;
import app.device.ViewUtils;
import ad.template.view.RoundedOutlineProvider;
import app.device.ResourceIdUtils;
import app.device.ThreadUtils;
import app.device.ActivityUtils;
import app.channel.DeviceInfo;
import ad.sdk.core.common.base.stats.AdStatsReporter;

/**
 * <pre>
 *     desc   : 横幅广告View
 * </pre>
 */

public final class BannerAdView2 extends FrameLayout {

    /**
     * Kept from the constructor and used by bind to inflate the layout.
     */
    public Context context;

    /**
     * Set by bind; bindViews and openWebPage read it, so neither may run before bind.
     */
    public BaseAdInfo adInfo;

    /**
     * May be null; each callback site checks it first, so events with no listener are dropped.
     */
    public BannerListener viewListener;

    /**
     * Layout inflated into this view by bind; every child lookup in bindViews searches under it.
     */
    public ViewGroup rootView;
    public ImageView closeView;

    /**
     * Filled by bindViews. A lookup yields null when the chosen layout lacks that view, which is
     * why bindClick and the text setters check before use.
     */
    public ViewFlipper flipper;
    public ImageView  imageView;
    public TextView   summaryView;
    public ImageView  forwardView;
    public TextView   downloadView;
    public ViewGroup  bannerRoot;
    public TextView   adMarkView;
    public MimoTemplateFiveElementsView fiveElementsView;

    /**
     * Chosen in bind from the ad info; it decides the layout, the branch taken in setImage, and
     * the colour and shadow of the app info row.
     */
    public BannerAdTemplateType templateType;

    /**
     * Animates the download button for template 2; it is created on the first startTimer, reused
     * afterwards, and dropped by release.
     */
    public FadeScaleAnimator   timer;
    public Activity            activity;

    /**
     * -1 means not read yet; onInterceptTouchEvent fills it once from ViewConfiguration and reuses
     * it.
     */
    public int  touchSlop = -1;

    /**
     * Wall-clock time in ms of the last ACTION_DOWN, compared on ACTION_UP against the tap
     * timeout.
     */
    public long touchDownTime;

    /**
     * Replaced on every ACTION_DOWN, so a click listener reads the points of the gesture that
     * triggered it.
     */
    public AdTouchPoints touchRecord = new AdTouchPoints();


    public BannerAdView2(final Context context) {
        this(context, null);
    }

    public BannerAdView2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView2(
        final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The view has no children until bind inflates a layout into it.
        this.context = context;
    }

    /**
     * 获取横幅广告View根ViewGroup，
     * 在bind方法调用之后才可用
     */
    public ViewGroup getBannerRoot() {
        // Null before bind, and also after it when the inflated layout has no such view.
        return bannerRoot;
    }

    /**
     * 获取横幅广告下载Button View，
     * 在bind方法调用之后才可用
     */
    public TextView getDownLoadView() {
        return downloadView;
    }

    /**
     * 绑定数据View
     *
     * @param activity Activity对象
     * @param adInfo   广告信息对象
     */
    public void bind(final Activity activity, final BaseAdInfo adInfo) {

        // Stored first because bindViews and the later click handlers read these fields.
        this.adInfo = adInfo;
        this.activity = activity;
        final int layoutId;

        templateType = BannerAdTemplateType.typeOf(adInfo);
        // The layout depends on both the template type and the ad's isUseAppElements flag, so one
        // template can map to two layouts.
        layoutId = templateType.getLayoutId(adInfo.isUseAppElements());

        // Inflated with this view as parent, so the layout's views become children of the banner.
        rootView = (ViewGroup) ViewUtils.inflateViewInGroup(context, layoutId, this);
        // Must follow inflation, since every lookup searches rootView.
        bindViews();

        final String mImageUrl = adInfo.getImgLocalPath();
        // With no local image path, the view is never shown; only the failure callback fires.
        if (TextUtils.isEmpty(mImageUrl)) {
            notifyFailed();
        } else {
            setImage(mImageUrl);
        }
    }


    /**
     * The listener reads the touchRecord field at click time, not at creation, so it passes the
     * current gesture. Each call makes a new instance.
     */
    private View.OnClickListener getBannerViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != viewListener) {
                    viewListener.onBannerClicked(v, touchRecord);
                }
            }
        };
    }

    private void setImage(final String imgUrl) {
        // The pooled task only posts back to the UI thread, so all view work below runs on the
        // main thread after a hop through the pool.
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // Template 2 uses the flipper; every other template uses the single
                            // image view.
                            if (templateType == BannerAdTemplateType.TEMPLATE_2) {
                                flipper.setOnClickListener(getBannerViewClickListener());
                                // Clears pages from an earlier call so that repeated binding does
                                // not stack them.
                                flipper.removeAllViews();
                                // Adds two pages holding the same image, giving the flipper two
                                // pages to alternate between.
                                for (int i = 0; i < 2; i++) {
                                    ImageView imageView = new ImageView(getContext());
                                    // The image is center-cropped, with placeholder and error
                                    // drawables looked up by resource name.
                                    Glide.with(getContext())
                                         .load(imgUrl)
                                         .centerCrop()
                                         .error(ResourceIdUtils.getResourceId("drawable", Base64DecryptUtils.decrypt(new byte[]{},51)))
                                         .placeholder(ResourceIdUtils.getResourceId("drawable", Base64DecryptUtils.decrypt(new byte[]{},166)))
                                         .into(imageView);
                                    flipper.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                          ViewGroup.LayoutParams.MATCH_PARENT));
                                }
                                // Outline clipping exists only from API 21, so older devices get
                                // square corners.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // The corner radius is 2.18 dp converted to pixels for this
                                    // device's density.
                                    flipper.setOutlineProvider(new RoundedOutlineProvider(DeviceInfo.dpToPx(getContext(), 2.18f)));
                                    flipper.setClipToOutline(true);
                                }
                                // 3000 ms between page switches.
                                flipper.setFlipInterval(3000);
                                flipper.startFlipping();
                                // Starts the download button animation, which only this template
                                // uses.
                                startTimer();
                            } else {
                                Glide.with(getContext()).load(imgUrl).into(imageView);
                                imageView.setOnClickListener(getBannerViewClickListener());
                            }
                            // Runs in both branches as soon as the image request is issued, not
                            // when the image arrives.
                            show();


                    }
                });
            }
        });
    }

    /**
     * Returns early when the layout has no download button. A running animation is cancelled and
     * the same animator is restarted, so repeated calls do not pile up animators.
     */
    public final void startTimer() {
        if (downloadView == null) {
            return;
        }
        if (timer != null && timer.isRunning()) {
            timer.cancel();
        }
        if (timer == null) {
            timer = new FadeScaleAnimator(false);
        }
        timer.animate(downloadView);
        timer.start();
    }

    /**
     * A null-tolerant helper, so optional views can be wired without a check at each call site.
     */
    public final void bindClick(final View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Launches the WebViewActivity with the given string and the ad id. It does nothing when the
     * string is empty or the activity is gone.
     */
    public final void openWebPage(String v) {
        try {
            if (TextUtils.isEmpty(v) || ActivityUtils.isActivityGone(activity)) {
                return;
            }

            // The ad info is saved under its id before launch, and the same id travels in the
            // intent.
            AdStatsReporter.saveInfo(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{},228), adInfo.getId());
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{},79), v);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{},54),HexDecryptUtils.decrypt(new byte[]{},148));
            activity.startActivity(intent);
            AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{
                                    85,
                                    68,
                                    70,
                                    102,
                                    77,
                                    86,
                                    81,
                                    109,
                                    90,
                                    119,
                                    78,
                                    86,
                                    80,
                                    70,
                                    107,
                                    117,
                                    10,
                                },18),Base64DecryptUtils.decrypt(new byte[]{},244));
        } catch (Exception e) {
            // Any exception while building or starting the intent is logged and swallowed, so a
            // failed launch leaves the banner running.
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{},76),Base64DecryptUtils.decrypt(new byte[]{},135), e);
        }
    }

    /**
     * 绑定View
     */
    public final void bindViews() {
        // Each lookup finds a view by a resource id resolved from its name and tags it with a
        // click-area type such as summary, picture or button.
        summaryView = (TextView) ViewUtils.findViewWithClickArea(rootView,
                                                                 ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{},251)),
                                                                 ClickAreaType.TYPE_SUMMARY);

        flipper = (ViewFlipper) ViewUtils.findViewWithClickArea(rootView,
                                                                ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{},129)),
                                                                ClickAreaType.TYPE_PICTURE);

        downloadView = (TextView) ViewUtils.findViewWithClickArea(rootView,
                                                                  ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{},213)),
                                                                  ClickAreaType.TYPE_BUTTON);

        imageView = (ImageView) ViewUtils.findViewWithClickArea(rootView,
                                                                ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{},201)),
                                                                ClickAreaType.TYPE_PICTURE);

        bannerRoot = (ViewGroup) ViewUtils.findViewWithClickArea(rootView,
                                                                 ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{},32)),
                                                                 ClickAreaType.TYPE_OTHER);

        adMarkView = (TextView) ViewUtils.findViewWithClickArea(rootView,
                                                                ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{},83)),
                                                                ClickAreaType.TYPE_ADMARK);

        // The close image is found by id only, with no click-area type, and gets its own listener
        // below.
        closeView = (ImageView) ViewUtils.findChildViewById(rootView,
                                                            ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{},44)));


        forwardView = (ImageView) ViewUtils.findViewWithClickArea(rootView,
                                                                  ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{},189)),
                                                                  ClickAreaType.TYPE_FORWARD);

        fiveElementsView = (MimoTemplateFiveElementsView) ViewUtils.findViewWithClickArea(rootView,
                                                                                          ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{},50)),
                                                                                          ClickAreaType.TYPE_OTHER);

        // These five share the banner click listener; the flipper and image view get theirs in
        // setImage instead.
        bindClick(summaryView, getBannerViewClickListener());
        bindClick(downloadView, getBannerViewClickListener());
        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(adMarkView, getBannerViewClickListener());
        bindClick(forwardView, getBannerViewClickListener());
        bindClick(closeView, new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != viewListener) {
                    viewListener.onCloseClick();
                }
            }
        });
        // Texts come from the ad info; views missing from the layout are skipped.
        if (downloadView != null) {
            downloadView.setText(adInfo.getBannerText());
        }

        if (adMarkView != null) {
            adMarkView.setText(adInfo.getAdMarkSpannable());
        }
        if (summaryView != null) {
            summaryView.setText(adInfo.getSummary());
        }

        if (fiveElementsView != null) {
            // Text colour and shadow come from the template type, so the row matches each layout.
            fiveElementsView.setTextColor(templateType.getFiveElementsTextColor());
            fiveElementsView.a(
                adInfo.getAppName(),
                adInfo.getAppDeveloper(),
                adInfo.getAppVersion(),
                adInfo.getAppPrivacy(),
                adInfo.getAppPermission(),
                true,
                templateType.isFiveElementsHasShadowLayer()
            );
            // Both item callbacks open the string they receive as a web page.
            fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                @Override
                public void a(final View v, final String info) {
                    openWebPage(info);
                }

                @Override
                public void b(final View v, final String info) {
                    openWebPage(info);
                }
            });
        }
    }

    /**
     * Ad数据加载失败回调viewListener
     */
    public void notifyFailed() {
        // Logs first, then tells the listener if there is one.
        AppLogger.error(HexDecryptUtils.decrypt(new byte[]{},48),HexDecryptUtils.decrypt(new byte[]{},3));
        if (null != viewListener) {
            viewListener.onLoadFailed();
        }
    }

    /**
     * 设置callback，监听横幅广告相关事件
     */
    public void setViewListener(final BannerListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * 横幅广告加载状态，显示、关闭按钮点击、点击跳转等事件监听接口
     */
    public interface BannerListener {
        /**
         * 展示横幅广告
         * @param view 横幅广告view
         */
        void onShown(final BannerAdView2 view);

        /**
         * 关闭广告事件
         */
        void onCloseClick();

        /**
         * 点击广告事件
         */
        void onBannerClicked(View v, AdTouchPoints info);

        /**
         * 加载广告数据失败
         */
        void onLoadFailed();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Every step is null-checked, so release also works before bind or when called twice.
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{},58),HexDecryptUtils.decrypt(new byte[]{},126));
        if (flipper != null) {
            flipper.stopFlipping();
        }
        if (null != downloadView) {
            downloadView.clearAnimation();
        }
        if (timer != null) {
            timer.cancel();
            // Nulling the animator makes the next startTimer build a fresh one.
            timer = null;
        }
    }

    /**
     * 显示广告监听
     */
    public void show() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{},139),HexDecryptUtils.decrypt(new byte[]{},121));
        // Made visible before onShown, so the listener already sees a visible view.
        setVisibility(VISIBLE);
        if (null != viewListener) {
            viewListener.onShown(this);
        }
    }

    /**
     * 记录按下与抬起时的触点信息，供点击回调使用
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Read once and cached in touchSlop for later events.
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            // A fresh record per press, so points from an earlier gesture never mix into this one.
            touchRecord = new AdTouchPoints();
            touchRecord.downX = (int) event.getX();
            touchRecord.downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchRecord.upX = (int) event.getX();
            touchRecord.width = (int) event.getY();
            touchRecord.height = getWidth();
            touchRecord.viewHeight = getHeight();
            // Example: with a slop of 8 px, a release 3 px across and 2 px down from the press,
            // within the tap timeout, passes the test below. A move of 10 px along either axis, or
            // a press held past the timeout, does not.
            float xDiff = Math.abs(touchRecord.upX - touchRecord.downX);
            float mYDiff = Math.abs(touchRecord.width - touchRecord.downY);
            float timeDiff = Math.abs(System.currentTimeMillis() - touchDownTime);
            // Only for a tap is the view's on-screen position written into the record.
            if (xDiff < touchSlop && mYDiff < touchSlop && timeDiff < ViewConfiguration.getTapTimeout()) {
                int[] location = new int[2];
                BannerAdView2.this.getLocationOnScreen(location);
                touchRecord.viewWidth = location[0];
                touchRecord.upY = location[1];
            }
        }
        // Returns the parent's result, so the banner only observes events and leaves delivery to
        // its children unchanged.
        return super.onInterceptTouchEvent(event);
    }

}
