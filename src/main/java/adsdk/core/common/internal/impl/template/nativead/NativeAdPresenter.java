/*
 * Tracks how a bound ad view is shown and clicked, and reports these as ad events. The constructor
 * builds an event reporter and a click handler that shares it, plus a handler on the main looper.
 * bind stores the view and listener, attaches a click listener, and posts a VisibilityChecker that
 * records the current activity and reports a VIEW event when the ad shows. setAdInfo should run
 * before any event fires, because the reports use the adInfo held at that moment. release
 * unregisters the click handler's receivers and removes the pending visibility task.
 */
package adsdk.core.common.internal.impl.template.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import ad.landing.AdClickHandler;
import app.lifecycle.ActivityTracker;
import app.analytics.AdMonitorReporter;
import app.device.SdkState;
import app.device.AppLogger;
import app.ad.popup.VisibilityChecker;

public class NativeAdPresenter {

    public AdMonitorReporter<BaseAdInfo> eventTracker;

    /**
     * Built on top of eventTracker, so click handling and event reports go through the same
     * reporter.
     */
    public AdClickHandler<BaseAdInfo> clickTracker;

    //广告信息
    public BaseAdInfo adInfo;

    //广告view
    public View adView;


    /**
     * Bound to the main looper, so the visibility task runs on the UI thread.
     */
    public Handler handler;

    public VisibilityChecker impressionTask;

    public NativeAd.NativeAdInteractionListener interactionListener;

    public NativeAdPresenter() {
        Context context = SdkState.getContext();
        eventTracker = new AdMonitorReporter<>(context, HexDecryptUtils.decrypt(new byte[]{}, 130));
        clickTracker = new AdClickHandler<>(context, eventTracker);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 上报广告事件
     */
    public final void reportEvent(AdEvent adEvent) {
        AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 199), new Object[]{});
        // Reports with whatever adInfo is set at this moment, which may be null if setAdInfo was
        // never called.
        eventTracker.reportEvent(adEvent, adInfo);
    }

    /**
     * 绑定view
     */
    public void bind(View view, NativeAd.NativeAdInteractionListener listener) {
        this.adView = view;
        this.interactionListener = listener;
        // The view must be stored first, because bindClick reads adView and attaches nothing when
        // it is null.
        bindClick();
        impressionTask = new VisibilityChecker(handler, view,
                new VisibilityChecker.OnAdShowListener() {
                    @Override
                    public void onAdShow() {
                        if (adInfo != null) {
                            // Records the activity in front when the ad shows, before the VIEW
                            // event is sent.
                            adInfo.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
                        }
                        reportShow();
                    }
                });
        handler.removeCallbacks(impressionTask);
        handler.post(impressionTask);
    }

    /**
     * 绑定点击事件
     */
    public final void bindClick() {
        if (adView == null) {
            return;
        }
        // Requests focus for the ad view before the click listener is attached.
        adView.requestFocus();
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends the CLICK event, then starts the async click handling for the
                // ad, then notifies the listener.
                reportEvent(AdEvent.CLICK);
                clickTracker.reportAdAsync(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
    }

    /**
     * 记录展示
     */
    public final void reportShow() {
        // The VIEW event is sent before the listener's onAdShow.
        reportEvent(AdEvent.VIEW);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (clickTracker != null) {
            clickTracker.releaseReceivers();
        }

        // Only the task from the latest bind call is held here, so that is the one removed from
        // the handler.
        if (impressionTask != null) {
            handler.removeCallbacks(impressionTask);
        }
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
