/*
 * Builds custom analytics actions for plain and ad events and hands them to the analytics
 * library's tracker on a background thread. trackEvent and trackAdEvent call buildAction, which
 * adds source, event, asset URL, time elapsed since startTime, extra, ad ID and payload, then the
 * shared parameters from addCommonParams. sendTrack then queues the track call on
 * ThreadUtils.cachedThreadPool. The static analytics instance is created once in the class
 * initializer, and the static enabled flag gates sendTrack.
 */
package app.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

import app.device.AppLogger;
import app.device.RomDetector;
import app.device.SdkState;
import app.device.ThreadUtils;
import app.device.task.TimedRunnable;
import app.net.NetworkUtils;

public final class AnalyticsTracker {
    /**
     * Checked only in sendTrack, so when it is false, actions are still built but then dropped
     * without being queued.
     */
    public static boolean enabled = true;
    public static Analytics analytics;

    public static LogEvent.IdType getIdType() {
        return resolveIdType();
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    static {
        // Runs once when the class is first loaded, so SdkState must already hold a context and
        // debug setting by then.
        analytics = Analytics.getInstance(SdkState.getContext());
        analytics.setDebugOn(SdkState.isDebug());
    }

    public static void trackEvent(String eventName, String source, String extra, long startTime, String payload) {
        Action action = buildAction(eventName, "", startTime, SdkState.getContext(), source, extra, "", payload);
        sendTrack(HexDecryptUtils.decrypt(new byte[0], 252), action);
    }

    public static void trackAdEvent(String eventName, BaseAdInfo adInfo, String source, String extra, long startTime, String payload) {
        Context context = SdkState.getContext();
        // adInfo must be non-null, and its ID is turned into text with String.valueOf. trackEvent
        // passes empty strings for the asset URL and ad ID instead.
        Action action = buildAction(eventName, adInfo.getFirstAssetUrl(), startTime, context, source, extra, String.valueOf(adInfo.getId()), payload);
        sendTrack(Base64DecryptUtils.decrypt(new byte[0], 172), action);
    }

    public static void addCommonParams(Context context, Action action) {
        // Chains five parameters onto the given action: the package name, a constant value, the
        // network type, the session ID and a second constant.
        action.addParam(HexDecryptUtils.decrypt(new byte[0], 153), context.getPackageName()).addParam(HexDecryptUtils.decrypt(new byte[0], 97), HexDecryptUtils.decrypt(new byte[0], 5)).addParam(HexDecryptUtils.decrypt(new byte[0], 214), NetworkUtils.getNetworkType3(context)).addParam(HexDecryptUtils.decrypt(new byte[0], 71), SdkState.getSessionId()).addParam(Base64DecryptUtils.decrypt(new byte[0], 118), HexDecryptUtils.decrypt(new byte[0], 118));
    }

    public static LogEvent.IdType resolveIdType() {
        // GUID identifiers are used only when RomDetector.hasMarker() is true. Otherwise the
        // library's default id type is used.
        return RomDetector.hasMarker() ? LogEvent.IdType.TYPE_GUID : LogEvent.IdType.TYPE_DEFAULT;
    }

    public static Action buildAction(String eventName, String assetUrl, long startTime, Context context, String source, String extra, String adId, String payload) {
        // For example, startTime 1000 with a current time of 1350 records 350 ms. A startTime of 0
        // would record the whole epoch time instead.
        long elapsed = System.currentTimeMillis() - startTime;
        Action baseAction = Actions.newCustomAction().addParam(Base64DecryptUtils.decrypt(new byte[0], 56), source);
        Action withEvent = baseAction.addParam(Base64DecryptUtils.decrypt(new byte[0], 234), eventName);
        Action withAssetUrl = withEvent.addParam(Base64DecryptUtils.decrypt(new byte[0], 189), assetUrl);
        Action withElapsed = withAssetUrl.addParam(Base64DecryptUtils.decrypt(new byte[0], 125), elapsed);
        Action withExtra = withElapsed.addParam(Base64DecryptUtils.decrypt(new byte[0], 170), extra);
        Action withAdId = withExtra.addParam(Base64DecryptUtils.decrypt(new byte[0], 234), adId);
        Action action = withAdId.addParam(Base64DecryptUtils.decrypt(new byte[0], 142), payload);
        addCommonParams(context, action);
        return action;
    }

    public static void sendTrack(final String trackerName, final Action action) {
        if (enabled) {
            // A null action or an empty tracker name is logged as an error, and nothing is queued.
            if (action == null || TextUtils.isEmpty(trackerName)) {
                AppLogger.error(HexDecryptUtils.decrypt(new byte[0], 52), Base64DecryptUtils.decrypt(new byte[0], 11));
            } else {
                // The track call runs later on the cached pool inside a TimedRunnable, so
                // sendTrack returns before the event is sent. Failures in runTask do not reach
                // sendTrack's caller.
                ThreadUtils.cachedThreadPool.execute(new TimedRunnable(HexDecryptUtils.decrypt(new byte[0], 11), HexDecryptUtils.decrypt(new byte[0], 240)) {
                    @Override
                    public void runTask() throws Exception {
                        // The tracker and the id type are looked up on the worker thread, so
                        // resolveIdType is evaluated again for each event.
                        Tracker tracker = AnalyticsTracker.getAnalytics().getTracker(trackerName);
                        tracker.track(HexDecryptUtils.decrypt(new byte[0], 132), action, AnalyticsTracker.getIdType());
                    }
                });
            }
        }
    }
}
