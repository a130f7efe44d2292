/*
 * Renders one banner ad into a host container and passes its lifecycle on to a
 * BannerInteractionListener and a monitor reporter. render stores the ad, activity and listener,
 * then builds and binds a BannerAdView2 on the main thread. The view calls back onShown, which
 * attaches it, adds a fresh ShowDetectView and creates a VisibilityChecker whose callback reports
 * the view event. ShowDetectView attach and detach start and stop that checker on the shared
 * main-thread handler. showAd binds a later ad the same way but with slideEnabled set, so the new
 * banner slides in over the old one.
 */
package ad.banner.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.banner.BannerAdView2;
import adview.ui.widget.common.base.detect.ShowDetectView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.analytics.AdMonitorReporter;
import app.analytics.AdTouchPoints;
import app.ad.popup.VisibilityChecker;
import ad.landing.AdClickHandler;
import app.device.AppLogger;
import app.device.ViewUtils;
import app.channel.DeviceInfo;
import app.tracking.AnalyticsTracker;

import java.math.BigDecimal;

public class BannerPresenter implements BannerAdView2.BannerListener, ShowDetectView.ShowListener {

    public Context context;
    /**
     * Render scale given by the caller. attachToContainer turns values below zero into 0.01 and
     * values above one into 1.
     */
    public float scale;
    // 再次展示时新横幅从右侧滑入
    public boolean slideEnabled;
    public ViewGroup bannerContainer;
    public BannerAdView2 bannerView;
    public BaseAdInfo adInfo;
    public BannerAd.BannerInteractionListener interactionListener;
    /**
     * Handler on the main looper. View construction and binding, and every VisibilityChecker run,
     * are posted here, so removeCallbacks on it cancels pending visibility checks.
     */
    public Handler mainHandler;
    /**
     * Created in onShown. It is posted when the detect view attaches and removed on detach and on
     * release.
     */
    public VisibilityChecker visibilityChecker;
    public AdClickHandler<BaseAdInfo> clickHandler;
    public AdMonitorReporter<BaseAdInfo> monitorReporter;
    public ShowDetectView showDetectView;
    public Activity activity;
    /**
     * Set at the start of render and passed to the analytics calls in onShown and onLoadFailed.
     */
    public long startTime = 0L;

    /**
     * Keeps the application context rather than the caller's, and every banner view is built from
     * it. The click handler reports through the same monitor reporter as the presenter.
     */
    public BannerPresenter(Context appContext, AdMonitorReporter<BaseAdInfo> monitorReporter) {
        this.context = appContext.getApplicationContext();
        this.monitorReporter = monitorReporter;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.clickHandler = new AdClickHandler<BaseAdInfo>(context, monitorReporter);
    }

    /**
     * The listener is stored before the null check, so a null ad still reaches onRenderFail with
     * ERROR_2001. That path returns before scale and container are stored, so those keep their
     * earlier values.
     */
    public void render(Activity activity, BaseAdInfo adInfo, ViewGroup bannerContainer, float scale,
                       BannerAd.BannerInteractionListener interactionListener) {
        startTime = System.currentTimeMillis();
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 189), HexDecryptUtils.decrypt(new byte[]{}, 16));
        this.adInfo = adInfo;
        this.activity = activity;
        this.interactionListener = interactionListener;
        // 广告数据对象为空
        if (adInfo == null) {
            MimoAdError error = MimoAdError.ERROR_2001;
            notifyRenderFail(error.ERROR_CODE, error.ERROR_MSG);
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 54), HexDecryptUtils.decrypt(new byte[]{}, 129));
            return;
        }
        adInfo.setLaunchActivity(activity);
        this.scale = scale;
        this.bannerContainer = bannerContainer;
        // Posted so that construction and binding run on the main thread whatever thread render is
        // called from. Any exception from bind goes to onLoadFailed, which reports ERROR_3000.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 44), HexDecryptUtils.decrypt(new byte[]{}, 87));
                    bannerView = new BannerAdView2(context);
                    bannerView.setViewListener(BannerPresenter.this);
                    bannerView.bind(activity, adInfo);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 75),
                            HexDecryptUtils.decrypt(new byte[]{}, 219), e);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Cancels queued visibility checks so no view event fires afterwards, empties the container
     * and unregisters click receivers. The listener is left set, which is why onCloseClick calls
     * notifyDismiss first.
     */
    public void release() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 203), HexDecryptUtils.decrypt(new byte[]{}, 186));
        if (visibilityChecker != null) {
            mainHandler.removeCallbacks(visibilityChecker);
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        clickHandler.releaseReceivers();
        bannerView = null;
    }

    /**
     * The checker is created before the detect view gets its listener and is added. Adding the
     * view triggers onAttached, which only posts the checker if it already exists.
     */
    @Override
    public void onShown(BannerAdView2 adView) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 125), Base64DecryptUtils.decrypt(new byte[]{}, 53));
        AnalyticsTracker.trackAdEvent(
                adInfo.getUpId(), adInfo, Base64DecryptUtils.decrypt(new byte[]{}, 57),
                Base64DecryptUtils.decrypt(new byte[]{}, 26), startTime, ""
        );
        if (bannerContainer != null) {
            attachToContainer(adView);
            // 移除上一个显示检测 view
            showDetectView = findShowDetectView(bannerContainer);
            if (showDetectView != null) {
                bannerContainer.removeView(showDetectView);
            }
            // 初始化显示检测 view
            showDetectView = new ShowDetectView(bannerContainer);
            visibilityChecker = new VisibilityChecker(mainHandler, bannerContainer, new VisibilityChecker.OnAdShowListener() {
                @Override
                public void onAdShow() {
                    notifyShown();
                }
            });
            showDetectView.setOnShownListener(this);
            bannerContainer.addView(showDetectView);
        }
        // Render success is reported even when there is no container to attach to.
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    /**
     * 事件上报：显示事件监测点
     */
    @Override
    public void onAttached() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 127), Base64DecryptUtils.decrypt(new byte[]{}, 147));
        // Removing before posting keeps repeated attach callbacks from queueing more than one
        // pending check.
        if (visibilityChecker != null) {
            mainHandler.removeCallbacks(visibilityChecker);
            mainHandler.post(visibilityChecker);
        }
    }

    @Override
    public void onDetached() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 26), Base64DecryptUtils.decrypt(new byte[]{}, 217));
        if (visibilityChecker != null) {
            mainHandler.removeCallbacks(visibilityChecker);
        }
    }

    /**
     * The close is reported asynchronously. Dismissal is sent before release, and release does not
     * touch the listener.
     */
    @Override
    public void onCloseClick() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 246));
        monitorReporter.reportEventAsync(AdEvent.CLOSE, adInfo, null);
        notifyDismiss();
        release();
    }

    /**
     * The listener is cleared after onAdDismiss, so dismissal is delivered at most once and later
     * notify calls are skipped.
     */
    public final void notifyDismiss() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 207), Base64DecryptUtils.decrypt(new byte[]{}, 252));
        if (interactionListener != null) {
            interactionListener.onAdDismiss();
            interactionListener = null;
        }
    }

    /**
     * Like notifyDismiss, this clears the listener, so a render failure reaches it once and later
     * callbacks are dropped.
     */
    public final void notifyRenderFail(int errorCode, String errorMsg) {
        String msg = Base64DecryptUtils.decrypt(new byte[]{}, 55) + errorCode
                + Base64DecryptUtils.decrypt(new byte[]{}, 205) + errorMsg;
        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 70), msg);
        if (interactionListener != null) {
            interactionListener.onRenderFail(errorCode, errorMsg);
            interactionListener = null;
        }
    }

    /**
     * The listener is kept here, so view events for ads shown later through showAd still reach it.
     */
    public final void notifyShown() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 157), Base64DecryptUtils.decrypt(new byte[]{}, 53));
        monitorReporter.reportEvent(AdEvent.VIEW, adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    public final void notifyClick() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 137), Base64DecryptUtils.decrypt(new byte[]{}, 107));
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    /**
     * Reached only after render has stored a non-null adInfo. The listener gets ERROR_3000 but
     * stays registered, unlike in notifyRenderFail.
     */
    @Override
    public void onLoadFailed() {
        AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 240), HexDecryptUtils.decrypt(new byte[]{}, 118));
        AnalyticsTracker.trackAdEvent(
                adInfo.getUpId(), adInfo, HexDecryptUtils.decrypt(new byte[]{}, 236),
                Base64DecryptUtils.decrypt(new byte[]{}, 84), startTime, HexDecryptUtils.decrypt(new byte[]{}, 251)
        );
        if(interactionListener != null){
            interactionListener.onRenderFail(MimoAdError.ERROR_3000.ERROR_CODE, MimoAdError.ERROR_3000.ERROR_MSG);
        }
    }

    /**
     * The click area comes from the tapped view. If the click handler rejects that area, nothing
     * is reported or forwarded. Otherwise the click is reported with its touch points, then
     * handled, then passed to the listener.
     */
    @Override
    public void onBannerClicked(final View view, AdTouchPoints points) {
        ClickAreaType areaType = ViewUtils.getClickArea(view);
        if (!clickHandler.checkClickEnabled(adInfo, areaType)) {
            return;
        }
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 103), Base64DecryptUtils.decrypt(new byte[]{}, 143));
        monitorReporter.reportEventAsync(AdEvent.CLICK, adInfo, points);
        clickHandler.handleClickArea(adInfo, areaType);
        notifyClick();
    }

    /**
     * Needs an earlier successful render, because bannerView and bannerContainer must both be set.
     * The error log records which of the three inputs was null.
     */
    public void showAd(final BaseAdInfo ad) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 213), Base64DecryptUtils.decrypt(new byte[]{}, 200));
        if (bannerContainer == null || ad == null || bannerView == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 63), HexDecryptUtils.decrypt(new byte[]{}, 1) + (bannerContainer == null) + Base64DecryptUtils.decrypt(new byte[]{}, 66) + (ad == null) + Base64DecryptUtils.decrypt(new byte[]{}, 30) + (bannerView == null));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before binding so that when the new view calls onShown,
                    // attachToContainer takes the slide-in path.
                    slideEnabled = true;
                    BannerAdView2 view = new BannerAdView2(context);
                    view.setViewListener(BannerPresenter.this);
                    view.bind(activity, ad);
                    // The current ad is replaced only after bind returns normally, so a failed
                    // bind leaves the previous ad in place for reporting.
                    adInfo = ad;
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 141),
                            HexDecryptUtils.decrypt(new byte[]{}, 179), e);
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Slides the old banner out to the left while the new one comes in from the right, both at the
     * same time. With a screen width of 1080, the new view goes from X 1080 to 0 and the old one
     * from its current X to -1080.
     */
    public final void animateSwap(final BannerAdView2 newView) {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 207), HexDecryptUtils.decrypt(new byte[]{}, 175));
        if (bannerView == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 83), HexDecryptUtils.decrypt(new byte[]{}, 150));
            return;
        }
        int width = DeviceInfo.getScreenWidth(context);
        ObjectAnimator oldAnim = ObjectAnimator.ofFloat(bannerView, HexDecryptUtils.decrypt(new byte[]{}, 221), bannerView.getTranslationX(), -width);
        ObjectAnimator newAnim = ObjectAnimator.ofFloat(newView, HexDecryptUtils.decrypt(new byte[]{}, 59), width, 0.0f);

        AnimatorSet biAnimatorSet = new AnimatorSet();
        biAnimatorSet.playTogether(oldAnim, newAnim);
        biAnimatorSet.addListener(new Animator.AnimatorListener() {
            // When the animation is cancelled, the field is pointed at the new view without
            // releasing the old one.
            @Override
            public void onAnimationCancel(Animator animation) {
                bannerView = newView;
            }

            // After a normal finish, the outgoing view is released and the field then refers to
            // the incoming banner.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (bannerView != null) {
                    bannerView.release();
                }
                bannerView = newView;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        biAnimatorSet.start();
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /**
     * Linear scan that returns the first ShowDetectView child, or null if the container has none.
     */
    public ShowDetectView findShowDetectView(ViewGroup bannerContainer) {
        int count = bannerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = bannerContainer.getChildAt(i);
            if (childAt instanceof ShowDetectView) {
                return (ShowDetectView) childAt;
            }
        }
        return null;
    }

    /**
     * Places the banner full size and centred horizontally, then adjusts its layout for landscape
     * and applies the clamped scale to its root.
     */
    public final void attachToContainer(BannerAdView2 view) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 163), HexDecryptUtils.decrypt(new byte[]{}, 182));
        // 横幅再次展示 需要把已有的布局结构移除
        FrameLayout.LayoutParams displayParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        displayParams.gravity = Gravity.CENTER_HORIZONTAL;
        if (!slideEnabled) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(view, displayParams);
        } else {
            // The new view is placed one screen width to the right before it is added, so it does
            // not appear at X 0 before animateSwap moves it.
            view.setTranslationX(DeviceInfo.getScreenWidth(context));
            bannerContainer.removeAllViews();
            bannerContainer.addView(view, displayParams);
            animateSwap(view);
        }
        adjustLayout(view);
        // The scale is compared as a BigDecimal. For example, -0.5 becomes 0.01, 1.5 becomes 1,
        // and 0.8 or exactly 0 stay as they are.
        BigDecimal scaleDecimal = BigDecimal.valueOf(scale);
        BigDecimal zero = BigDecimal.valueOf(0d);
        BigDecimal one = BigDecimal.valueOf(1d);
        if (scaleDecimal.compareTo(zero) < 0) {
            scale = 0.01f;
        }
        if (scaleDecimal.compareTo(one) > 0) {
            scale = 1f;
        }
        if (view.getBannerRoot() != null) {
            view.getBannerRoot().setScaleX(scale);
            view.getBannerRoot().setScaleY(scale);
        }
    }

    /**
     * Does nothing for TEMPLATE_1 or in portrait. In landscape it clamps the banner width and
     * spaces the download button from the width the banner actually gets.
     */
    public final void adjustLayout(BannerAdView2 view) {
        BannerAdTemplateType bannerAdTemplateType = BannerAdTemplateType.typeOf(adInfo);
        if (bannerAdTemplateType == BannerAdTemplateType.TEMPLATE_1) {
            return;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时将广告宽度限制在屏幕宽度的 1080/2340 到 1560/2340 之间，并调整下载按钮边距
            view.setVisibility(View.INVISIBLE);
            // The view is hidden and the work is posted so that getWidth returns the laid-out
            // width. The view is shown again only after it has been resized.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int curWidth = view.getWidth();
                    // The width bounds are 1560/2340 and 1080/2340 of the screen width, using
                    // integer arithmetic. A 2340-pixel screen gives a maximum of 1560 and a
                    // minimum of 1080, and a 1170-pixel screen gives 780 and 540.
                    int maxWidth = 1560 * DeviceInfo.getScreenWidth(activity) / 2340;
                    int minWidth = 1080 * DeviceInfo.getScreenWidth(activity) / 2340;

                    TextView btnDown = view.getDownLoadView();
                    if (btnDown != null) {
                        ViewGroup.LayoutParams params = btnDown.getLayoutParams();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                        // The left margin grows from 7.3dp by up to 5.1dp as the width runs from
                        // minimum to maximum. On a 2340-pixel screen, a width of 1320 adds 5.1dp ×
                        // 240 / 480, which is half of 5.1dp, with integer division.
                        layoutParams.leftMargin = DeviceInfo.dpToPx(view.getContext(), 7.3f) + DeviceInfo.dpToPx(view.getContext(), 5.1f) * (curWidth - minWidth) / (maxWidth - minWidth);
                        layoutParams.rightMargin = DeviceInfo.dpToPx(view.getContext(), 10.9f);
                        btnDown.setLayoutParams(layoutParams);
                    }
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Only widths outside the bounds are replaced. Widths within them keep their
                    // existing layout value.
                    if (view.getWidth() > maxWidth) {
                        params.width = maxWidth;
                    } else if (view.getWidth() < minWidth) {
                        params.width = minWidth;
                    }
                    view.setLayoutParams(params);
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
