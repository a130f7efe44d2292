/*
 * Shows an HTML-template ad inside a host-supplied container and turns the template's user actions
 * into SDK events. showAd stores the ad, container and listener, then on the UI thread builds an
 * HtmlTemplateView, loads the ad's H5 template, attaches the view and calls notifyShown; a null ad
 * or empty template goes to reportRenderFailure instead. The view calls back through the
 * TemplateActionListener from createActionListener, which maps close, area clicks and privacy or
 * permission taps to view removal, click handling, web pages, monitor events and listener calls.
 * container, adInfo, templateView, adListener and startTime are mutable state set by showAd and
 * read by the other methods, so showAd must run first.
 */
package ad.template.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import ad.landing.AdClickHandler;
import ad.webview.HtmlTemplateView;

import app.analytics.AdMonitorReporter;
import app.lifecycle.ActivityTracker;
import ad.sdk.core.common.base.stats.AdStatsReporter;
import app.device.ActivityUtils;
import app.device.AppLogger;
import app.device.SdkState;
import app.device.ThreadUtils;
import app.tracking.AnalyticsTracker;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

/**
 * 网页H5模板广告显示与交互控制
 */
public class TemplateAdController {

    public ViewGroup container;
    public HtmlTemplateView templateView;
    public BaseAdInfo adInfo;

    public AdMonitorReporter<BaseAdInfo> eventTracker;
    public AdClickHandler<BaseAdInfo> renderer;
    public TemplateAd.TemplateAdInteractionListener adListener;
    /**
     * Wall-clock milliseconds taken at the start of showAd and passed to AnalyticsTracker with
     * both the show and render-failure events.
     */
    public long startTime;

    /**
     * The same monitor reporter is handed to the click handler, so clicks handled by renderer and
     * events from reportEvent go through one reporter.
     */
    public TemplateAdController() {
        Context context = SdkState.getContext();
        eventTracker = new AdMonitorReporter<>(context, Base64DecryptUtils.decrypt(new byte[]{}, 202));
        renderer = new AdClickHandler<>(context, eventTracker);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 155), Base64DecryptUtils.decrypt(new byte[]{}, 248));
        // Releases the click handler's receivers before clearing the container; container is still
        // null if showAd never ran.
        if (renderer != null) {
            renderer.releaseReceivers();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * 上报监测事件
     *
     * @param event 事件类型
     */
    public final void reportEvent(AdEvent event) {
        if (eventTracker == null) {
            return;
        }
        // Clicks are sent asynchronously together with the template view's event info, so a CLICK
        // reads templateView; every other event takes the plain synchronous path with only the ad
        // info.
        if (event == AdEvent.CLICK) {
            // 上报点击时，附带视图事件信息
            eventTracker.reportEventAsync(event, adInfo, templateView.getViewEventInfo());
        } else {
            eventTracker.reportEvent(event, adInfo);
        }
    }

    /**
     * 打开APP相关web页面H5
     */
    public final void openWebPage(String url) {
        try {
            // An empty URL, or a controller that never got a container, opens nothing.
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }
            Activity activity = ActivityUtils.findActivity(container);
            // The page is started from the activity that hosts the container; if none is found or
            // it is judged gone, nothing happens.
            if (activity == null || ActivityUtils.isActivityGone(activity)) {
                return;
            }
            // The ad info is stored under its id before launch, and the intent carries only that
            // id plus the URL.
            AdStatsReporter.saveInfo(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts the web activity in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 251), adInfo.getId());
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 38), url);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 52));
            activity.startActivity(intent);
            AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 44), HexDecryptUtils.decrypt(new byte[]{}, 170));
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 126), Base64DecryptUtils.decrypt(new byte[]{}, 111), e);
        }
    }

    /**
     * 上报广告展示并通知监听器
     */
    public final void notifyShown() {
        AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 198), HexDecryptUtils.decrypt(new byte[]{}, 128));
        // Order is monitor VIEW event, then an analytics record with startTime, then the
        // listener's onAdShow.
        reportEvent(AdEvent.VIEW);
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo,
                Base64DecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 229),
                startTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * 在模板视图中显示广告
     *
     * @param adInfo    广告信息数据
     * @param container 广告接入方提供的容器布局
     * @param listener  广告交互监听器
     */
    public void showAd(BaseAdInfo adInfo, ViewGroup container, final TemplateAd.TemplateAdInteractionListener listener) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 116));
        startTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = adInfo;
        // 记录当前栈顶的Activity
        if (adInfo != null) {
            // Captures the top activity at call time, before rendering is posted to the UI thread.
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getTopActivity());
        }
        adListener = listener;
        // The fields are assigned before posting, so the runnable and any later template callbacks
        // see this ad, container and listener.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null container throws here and lands in the catch, which reports
                    // ERROR_3001.
                    TemplateAdController.this.container.removeAllViews();
                    templateView = new HtmlTemplateView(SdkState.getContext());
                    // A null ad and an empty template both end in ERROR_3008 through
                    // reportRenderFailure, leaving the new view unattached.
                    if (adInfo == null) {
                        AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 197), Base64DecryptUtils.decrypt(new byte[]{}, 170));
                        reportRenderFailure(MimoAdError.ERROR_3008);
                        return;
                    }
                    String template = adInfo.getH5Template();
                    if (TextUtils.isEmpty(template)) {
                        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 92));
                        reportRenderFailure(MimoAdError.ERROR_3008);
                        return;
                    }
                    // The action listener is set before the HTML is loaded, so callbacks from the
                    // template reach this controller.
                    templateView.setTemplateUIControllerAdListener(createActionListener());
                    templateView.loadHtmlContent(adInfo.getH5Template());
                    TemplateAdController.this.container.addView(templateView);
                    // The show is reported as soon as the view is added, not when the page
                    // finishes loading.
                    notifyShown();
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 102), Base64DecryptUtils.decrypt(new byte[]{}, 62), e);
                    if (adListener != null) {
                        adListener.onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    /**
     * 处理广告渲染错误
     *
     * @param error 错误信息对象
     */
    public final void reportRenderFailure(MimoAdError error) {
        // The log message joins a prefix, the error code, a separator and the error text.
        String msg = Base64DecryptUtils.decrypt(new byte[]{}, 192)
                + error.ERROR_CODE
                + HexDecryptUtils.decrypt(new byte[]{}, 146)
                + error.ERROR_MSG;
        AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 218), msg);
        // The analytics failure record needs adInfo, so with a null ad the error is only logged
        // and passed to the listener.
        if (adInfo != null) {
            AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo,
                    HexDecryptUtils.decrypt(new byte[]{}, 17), Base64DecryptUtils.decrypt(new byte[]{}, 7),
                    startTime, Base64DecryptUtils.decrypt(new byte[]{}, 254));
        }
        if (adListener != null) {
            adListener.onAdRenderFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * 创建模板视图的交互回调
     */
    public final TemplateActionListener createActionListener() {
        return new TemplateActionListener() {
            @Override
            public void onClose() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(templateView);
                        templateView = null;
                        reportEvent(AdEvent.CLOSE);
                    }
                });
                // onAdDismissed runs on the callback's own thread right away, not inside the
                // posted runnable, so it can precede the view's removal and the CLOSE report.
                if (adListener != null) {
                    adListener.onAdDismissed();
                }
            }

            @Override
            public void onAreaClick(String areaType) {
                // The area string becomes a ClickAreaType, and the click handler decides whether
                // that area may click for this ad; a refused click reports no event and calls no
                // listener.
                ClickAreaType clickType = ClickAreaType.typeOf(areaType);
                if (!renderer.checkClickEnabled(adInfo, clickType)) {
                    return;
                }
                renderer.handleClickArea(adInfo, clickType);
                reportEvent(AdEvent.CLICK);
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }

            @Override
            public void onPrivacyClick() {
                // Privacy and permission taps open the URL stored in adInfo through openWebPage,
                // which ignores an empty URL.
                openWebPage(adInfo.getAppPrivacy());
            }

            @Override
            public void onPermissionClick() {
                openWebPage(adInfo.getAppPermission());
            }
        };
    }

    /**
     * Callbacks that HtmlTemplateView makes for user actions inside the template.
     */
    public interface TemplateActionListener {

        void onAreaClick(String clickArea);

        void onClose();

        void onPrivacyClick();

        void onPermissionClick();
    }
}
