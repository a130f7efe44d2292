/*
 * Distributes ad record events: AdInfo callbacks arrive here, and each registered AdStatusListener
 * is told in registration order, usually followed by the record's current state through
 * onAdProgress. It also holds at most one ad waiting for an activity, which checkPendingAd shows
 * once AdManager2 reports an activity in front. Named events are sent to EventReporter together
 * with the record's parameters.
 */
package ad.manager;

import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import app.device.util.EventReporter;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告会话：把广告记录的状态变化通知给监听者，保存等待展示的广告，上报广告事件。
 */
public class AdSessionManager {

    public static final String TAG = "AdSession";
    public static final String KEY_VALUE = "value";
    public static final AdSessionManager sharedInstance = new AdSessionManager();

    /**
     * Copy-on-write, so listeners may add or remove themselves while an event is being delivered.
     */
    public final List<AdStatusListener> listeners = new CopyOnWriteArrayList<>();
    public final List<AdSlot> slots = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one ad; a newer setPendingAd replaces the older one.
     */
    public AdInfo pendingAd;

    public interface AdStatusListener {
        void onAdStatus(AdInfo adInfo, AdEventType eventType, AdErrorInfo errorInfo);

        void onAdProgress(AdInfo adInfo, int state);

        void onAdLoaded(AdInfo adInfo);

        void onAdFinished(AdInfo adInfo);
    }

    public static AdSessionManager getSharedInstance() {
        return sharedInstance;
    }

    public void addListener(AdStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdStatusListener listener) {
        listeners.remove(listener);
    }

    public void removeSlot(AdSlot slot) {
        slots.remove(slot);
    }

    /** Keeps an ad that could not be shown yet (no activity in front). */
    public void setPendingAd(AdInfo adInfo) {
        pendingAd = adInfo;
    }

    /** Shows the ad that waited for an activity, once one has the focus. */
    public void checkPendingAd() {
        AdInfo adInfo = pendingAd;
        if (adInfo != null && AdManager2.getManager().getCurrentActivity() != null) {
            // Cleared before showAd, because showAd stores the ad here again if the activity is
            // gone by then.
            pendingAd = null;
            AdManager2.getManager().showAd(adInfo);
        }
    }

    public void reportAdEvent(String name) {
        reportEvent(null, name, "");
    }

    /** An ad event goes to the analytics service with the ad's parameters and the event's value. */
    public void reportEvent(AdInfo adInfo, String name, String value) {
        HashMap<String, String> params = new HashMap<>();
        if (adInfo != null) {
            // The record's parameters are copied first, so a parameter named "value" is
            // overwritten by the event value.
            params.putAll(adInfo.params);
        }
        params.put(KEY_VALUE, value == null ? "" : value);
        LogUtils.logDebugPair(TAG, name + " " + params);
        EventReporter.reportEvent(AppContext.getInstance().getContext(), name, params);
    }

    public void onLoaded(AdInfo adInfo) {
        for (AdStatusListener listener : listeners) {
            listener.onAdLoaded(adInfo);
            // The state is read after onAdLoaded returns, so a change a listener makes there shows
            // up in onAdProgress.
            listener.onAdProgress(adInfo, adInfo.getState());
        }
    }

    public void onStatus(AdInfo adInfo, AdEventType eventType, AdErrorInfo errorInfo) {
        for (AdStatusListener listener : listeners) {
            listener.onAdStatus(adInfo, eventType, errorInfo);
            listener.onAdProgress(adInfo, adInfo.getState());
        }
    }

    public void onFinished(AdInfo adInfo) {
        for (AdStatusListener listener : listeners) {
            listener.onAdFinished(adInfo);
        }
    }
}
