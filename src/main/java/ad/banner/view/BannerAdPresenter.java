/*
 * Shows one banner ad inside a caller-supplied container. showAd records the data and listener,
 * then builds a BannerAdView on the main thread, and that view drives the rest through the
 * BannerListener callbacks. onShown attaches and scales the view, replaces any detection child
 * with a fresh ShowDetectView, and creates a VisibilityChecker whose callback reports the VIEW
 * event and onAdShow. Clicks are gated by the click handler before they are reported and routed.
 * Close reports CLOSE, notifies dismiss and calls release. The detection view's attach and detach
 * callbacks post or remove the checker on the shared main-thread Handler.
 */
package ad.banner.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.banner.BannerAdView;
import adview.ui.widget.common.base.detect.ShowDetectView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.analytics.AdMonitorReporter;
import app.analytics.AdTouchPoints;
import ad.landing.AdClickHandler;
import app.ad.popup.VisibilityChecker;
import app.device.AppLogger;
import app.device.ViewUtils;
import app.channel.DeviceInfo;
import app.tracking.AnalyticsTracker;

import java.math.BigDecimal;

/**
 * BannerAdPresenter - 负责 Banner 广告 View 层逻辑的 Presenter。
 * <p>
 * 职责包括：
 * - 创建并管理 BannerAdView
 * - 控制广告显示与滑入动画
 * - 处理点击事件与跳转逻辑
 * - 监听广告生命周期（加载成功、加载失败、关闭、暂停、恢复）
 * - 触发渲染成功/失败回调与用户交互回调
 *  <p>
 *  功能点:
 * 实现 Banner 广告的 View 层构建
 * 监听广告点击、关闭、曝光事件
 * 手动触发广告的版位上报、处理跳转逻辑
 * 支持是否滑入展示动画
 *
 * @see BannerAdView 对应的 View 层
 * @see BannerAd    对应的广告对象
 * @see BannerAd.BannerInteractionListener 广告交互回调接口
 * </p>
 */
public class BannerAdPresenter implements BannerAdView.BannerListener, ShowDetectView.ShowListener {
    /**
     * 广告事件上报工具
     */
    public AdMonitorReporter<BaseAdInfo> eventReporter;
    /**
     * 可视区域检测
     */
    public VisibilityChecker exposureChecker;
    /**
     * Banner 广告显示视图
     */
    public BannerAdView bannerView;
    /**
     * Set by showAd. attachBannerView uses it without a null check, so it must be set before
     * onShown reaches that path.
     */
    public ViewGroup container;
    /**
     * 是否是滑入类型
     */
    public boolean slideEnabled;

    /**
     * The detection child that onShown adds to the container. Any existing one is removed first,
     * so this path leaves a single one behind.
     */
    public ShowDetectView exposureView;
    /**
     * Requested scale for the banner root. attachBannerView clamps it before applying it.
     */
    public float scale;
    /**
     * Current ad data. onShown and onLoadFailed dereference it without a check; showAd returns
     * before any view is built when the data is null, so it is set by then.
     */
    public BaseAdInfo adInfo;
    /**
     * Cleared after onRenderFail from notifyRenderFail and after onAdDismiss, so those fire at
     * most once per listener. Click, show and render-success callbacks keep it.
     */
    public BannerAd.BannerInteractionListener interactionListener;
    public AdClickHandler<BaseAdInfo> clickHandler;
    /**
     * Bound to the main looper. View creation, checker posting and checker removal all go through
     * this one Handler.
     */
    public Handler mainHandler;
    /**
     * Start time passed to the analytics tracker on both load success and load failure.
     */
    public long loadStartTime = 0;

    public Context appContext;

    /**
     * Keeps the application context, and every BannerAdView is built from it rather than from the
     * context passed in. The click handler shares the same reporter.
     */
    public BannerAdPresenter(Context context, AdMonitorReporter<BaseAdInfo> reporter) {
        appContext = context.getApplicationContext();
        eventReporter = reporter;
        mainHandler = new Handler(Looper.getMainLooper());
        clickHandler = new AdClickHandler<>(appContext, eventReporter);
    }

    /**
     * 广告可视化展示
     * 初始化并渲染广告
     *
     * @param adData     广告数据 BaseAdInfo
     * @param container  广告展示区域
     * @param adListener 广告回调监听器 BannerInteractionListener
     */
    public void showAd(Activity activity, BaseAdInfo adData, ViewGroup container, float scale, BannerAd.BannerInteractionListener adListener) {
        // Taken before the null check, so even a rejected call updates the start time.
        loadStartTime = System.currentTimeMillis();
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 90), Base64DecryptUtils.decrypt(new byte[]{}, 243));
        adInfo = adData;
        this.interactionListener = adListener;
        // 先判广告数据是否为空
        if (adData == null) {
            // Null data ends here: the listener gets onRenderFail and is cleared, and no view is
            // created.
            notifyRenderFail(MimoAdError.ERROR_2001.ERROR_CODE, MimoAdError.ERROR_2001.ERROR_MSG);
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 123), HexDecryptUtils.decrypt(new byte[]{}, 123));
            return;
        }
        adData.setLaunchActivity(activity);
        this.scale = scale;
        this.container = container;
        // Posted to the main looper, so showAd can be called from any thread. The view is built
        // later, and its listener callbacks (onShown or onLoadFailed) continue the flow.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 244));
                    bannerView = new BannerAdView(appContext);
                    bannerView.setViewListener(BannerAdPresenter.this);
                    bannerView.setAdInfo(adData);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 66), Base64DecryptUtils.decrypt(new byte[]{}, 181), e);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 为 BannerAdView 添加滑入动画
     *
     * @param view  AdView 实例对象
     */
    public final void slideIn(BannerAdView view) {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 0));
        // bannerView is the view currently shown. In slide mode the argument is the incoming view,
        // so both exist during the animation.
        if (bannerView == null) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 7), Base64DecryptUtils.decrypt(new byte[]{}, 97));
            return;
        }
        // Uses the smaller screen dimension as the travel distance. With width 1080, the old view
        // goes from its current X to -1080 while the new one goes from 1080 to 0.
        int width = DeviceInfo.getScreenMinPixels(appContext);
        ObjectAnimator filterMove = ObjectAnimator.ofFloat(bannerView, Base64DecryptUtils.decrypt(new byte[]{}, 146), bannerView.getTranslationX(), -width);
        ObjectAnimator enterMove = ObjectAnimator.ofFloat(view, Base64DecryptUtils.decrypt(new byte[]{}, 55), width, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(filterMove, enterMove);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Only on normal completion is the old view reset; the reference then moves to the
            // incoming view.
            @Override
            public void onAnimationEnd(Animator animator) {
                if (bannerView != null) {
                    bannerView.reset();
                }
                bannerView = view;
            }

            // On cancel the reference still switches, but the old view is not reset.
            @Override
            public void onAnimationCancel(Animator animator) {
                bannerView = view;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.start();
    }

    /**
     * 完成 View 曝光上报
     */
    public final void reportExposure() {
        // Runs from the VisibilityChecker callback created in onShown. It reports VIEW and then
        // notifies onAdShow.
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 79), Base64DecryptUtils.decrypt(new byte[]{}, 145));
        eventReporter.reportEvent(AdEvent.VIEW, adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    /**
     * 通知广告渲染失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public final void notifyRenderFail(int errorCode, String errorMsg) {
        // Logs the code and message together. Clearing the listener afterwards means later
        // callbacks reach nobody.
        String errorStr = Base64DecryptUtils.decrypt(new byte[]{}, 89) + errorCode + HexDecryptUtils.decrypt(new byte[]{}, 160) + errorMsg;
        AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 167), errorStr);
        if (interactionListener != null) {
            interactionListener.onRenderFail(errorCode, errorMsg);
            interactionListener = null;
        }
    }

    /**
     * 通知用户广告已关闭
     */
    public final void notifyDismiss() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 250), Base64DecryptUtils.decrypt(new byte[]{}, 222));
        if (interactionListener != null) {
            interactionListener.onAdDismiss();
            interactionListener = null;
        }
    }

    /**
     * 通知用户广告已点击
     */
    public final void notifyClick() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 203), HexDecryptUtils.decrypt(new byte[]{}, 62));
        // Unlike dismiss and render failure, the listener is kept, so repeated clicks each notify
        // it.
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    /**
     * 释放广告资源
     */
    public void release() {
        // Stops pending checker runs and empties the container, detection view included. It also
        // unregisters the click handler's receivers and drops bannerView; container and adInfo
        // keep their values.
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 84), Base64DecryptUtils.decrypt(new byte[]{}, 139));
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
        if (container != null) {
            container.removeAllViews();
        }
        clickHandler.releaseReceivers();
        bannerView = null;
    }

    /**
     * 更新广告数据
     * 创建新的 AdView 渲染广告数据
     *
     * @param adData 广告数据
     */
    public void renderAd(BaseAdInfo adData) {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 184), Base64DecryptUtils.decrypt(new byte[]{}, 221));
        // Needs an existing bannerView, so it only works after showAd has produced a view. Each
        // missing part is logged as a boolean.
        if (container == null || adData == null || bannerView == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 55), Base64DecryptUtils.decrypt(new byte[]{}, 44) + (container == null) + HexDecryptUtils.decrypt(new byte[]{}, 8) + (adData == null) + Base64DecryptUtils.decrypt(new byte[]{}, 182) + (bannerView == null));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Switches later attachments to the slide-in path.
                    slideEnabled = true;
                    BannerAdView nextView = new BannerAdView(appContext);
                    nextView.setViewListener(BannerAdPresenter.this);
                    nextView.setAdInfo(adData);
                    // adInfo changes only after construction and binding succeed, so a failure
                    // leaves the previous data in place.
                    adInfo = adData;
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 129), Base64DecryptUtils.decrypt(new byte[]{}, 146), e);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onLoadFailed() {
        // Reports the failure with the recorded start time. The listener is not cleared here.
        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 209), HexDecryptUtils.decrypt(new byte[]{}, 126));
        // 数据上报
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, HexDecryptUtils.decrypt(new byte[]{}, 63), HexDecryptUtils.decrypt(new byte[]{}, 238), loadStartTime, Base64DecryptUtils.decrypt(new byte[]{}, 63));

        if (interactionListener != null) {
            interactionListener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }

    /**
     * 广告加载成功
     *
     * @param adView 成功渲染的广告视图
     */
    @Override
    public void onShown(BannerAdView adView) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 204), Base64DecryptUtils.decrypt(new byte[]{}, 56));
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, Base64DecryptUtils.decrypt(new byte[]{}, 154), Base64DecryptUtils.decrypt(new byte[]{}, 151), loadStartTime, "");
        // Without a container nothing is attached or detected, yet onRenderSuccess is still called
        // below.
        if (container != null) {
            attachBannerView(adView);
            // 添加曝光View
            exposureView = findExposureView(container);
            if (exposureView != null) {
                container.removeView(exposureView);
            }
            exposureView = new ShowDetectView(container);
            // 添加曝光检测
            exposureChecker = new VisibilityChecker(mainHandler, container, new VisibilityChecker.OnAdShowListener() {
                @Override
                public void onAdShow() {
                    reportExposure();
                }
            });
            // Registers this presenter so that onAttached and onDetached reach it.
            exposureView.setOnShownListener(this);
            container.addView(exposureView);
        }

        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    /**
     * 横幅点击触发
     *
     * @param adView 当前点击的广告视图对象
     */
    @Override
    public void onBannerClick(View adView, AdTouchPoints touchPoints) {
        // The click area comes from the tapped view. If checkClickEnabled rejects it, nothing is
        // reported, routed or notified.
        ClickAreaType area = ViewUtils.getClickArea(adView);
        boolean canClick = clickHandler.checkClickEnabled(adInfo, area);
        if (!canClick) return;
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 216), Base64DecryptUtils.decrypt(new byte[]{}, 111));
        eventReporter.reportEventAsync(AdEvent.CLICK, adInfo, touchPoints);
        clickHandler.handleClickArea(adInfo, area);
        notifyClick();
    }

    /**
     * 点击关闭触发
     */
    @Override
    public void onButtonClick() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 189), HexDecryptUtils.decrypt(new byte[]{}, 200));
        // Order matters: report, then dismiss, which clears the listener, then release, which
        // empties the container.
        eventReporter.reportEventAsync(AdEvent.CLOSE, adInfo, null);
        notifyDismiss();
        release();
    }

    /**
     * 向容器中添加 BannerAdView，并设置大小缩放、动画效果等
     *
     * @param adView 广告视图
     */
    public final void attachBannerView(BannerAdView adView) {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 16), Base64DecryptUtils.decrypt(new byte[]{}, 227));
        // The banner fills the container; scaling is applied separately to the banner root.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 非滑入类型，广告内容直接添加到容器
        if (!slideEnabled) {
            // Removing all views also drops the previous detection view. onShown adds a new one
            // right after this call.
            container.removeAllViews();
            container.addView(adView, layoutParams);
        }
        else {
            // 滑入类型：广告先设置X坐标至屏幕最小边界外，以显示滑入动画，展示出来
            int width = DeviceInfo.getScreenMinPixels(appContext);
            // Starts the view off-screen to the right so slideIn can move it to 0.
            adView.setTranslationX(width);
            container.removeAllViews();
            container.addView(adView, layoutParams);
            slideIn(adView);
        }
        // Compares the original value: -0.2 becomes 0.01, 1.5 becomes 1, and 0 or 0.5 stay
        // unchanged.
        BigDecimal bigDecimal = BigDecimal.valueOf(this.scale);
        BigDecimal min = BigDecimal.valueOf(0.00);
        BigDecimal max = BigDecimal.valueOf(1.00);
        if (bigDecimal.compareTo(min) < 0) { //scale小于0则取值为0.01
            this.scale = 0.01f;
        }
        if (bigDecimal.compareTo(max) > 0) { // scale大于1时同设置取1
            this.scale = 1;
        }
        // If the root is missing, no scale is applied, though the clamped value is still stored.
        if (adView.getBannerRoot() != null) {
            adView.getBannerRoot().setScaleX(this.scale);
            adView.getBannerRoot().setScaleY(this.scale);
        }
    }

    /**
     * Scans only direct children and returns the first ShowDetectView it finds, or null if there
     * is none.
     */
    public ShowDetectView findExposureView(ViewGroup container) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            if (child instanceof ShowDetectView) {
                return (ShowDetectView) child;
            }
        }
        return null;
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    @Override
    public void onDetached() {
        // Stops pending visibility checks while the detection view is off-window.
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 183));
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
    }

    @Override
    public void onAttached() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 215), HexDecryptUtils.decrypt(new byte[]{}, 253));
        // Removing before posting leaves exactly one queued instance of the checker, even after
        // repeated attach calls.
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
            mainHandler.post(exposureChecker);
        }
    }

}
