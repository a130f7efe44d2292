/*
 * Collects analytics events, stamps them with shared fields and either hands them to EventStore or
 * stores them there for batch upload, while also timing how long IBase activities stay open.
 * Callers run init once to start config, clock, storage and the upload timer. Each event then goes
 * through sendReport: shouldSkipReport filters it, addCommonParams enriches it, RecordCache sees
 * it, and it is delivered or stored. The page callbacks share firstOpenTime, which holds the start
 * of an open span or 0 when none is open.
 */
package app.analytics.session;

import android.app.Activity;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.base.IBase;

import app.analytics.device.DeviceInfo;
import app.config.store.ConfigManager;
import app.sdk.data.local.db.EventStore;
import app.device.util.LogUtils;
import app.device.util.KvStore;
import app.device.util.ServerClock;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AnalyticsReporter {
    public Context appContext;
    public static AnalyticsReporter instance;
    /**
     * Start of the current open span in server-clock milliseconds; 0 means no span is running, and
     * onPageStop resets it to 0 after reporting.
     */
    public long firstOpenTime = 0;
    public long lastActiveTime = 0;

    public static AnalyticsReporter getInstance() {
        if (instance == null)
            instance = new AnalyticsReporter();
        return instance;
    }

    /**
     * Returns true when RemoteConfigManager flags the name and the event has gone to
     * EventStore.reportEvent; on false, sendReport stores the record itself.
     */
    public final boolean trackEvent(String eventName, Map<String, Object> eventParams) {
        if (RemoteConfigManager.getInstance().isBlacklisted(eventName)) {
            EventStore.getInstance().reportEvent(eventName, eventParams);
            return true;
        } else {
            return false;
        }
    }

    public String getDailyKey() {
        // 读取上次保存的时间
        long lastTime = KvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 130), 0);
        // Time comes from ServerClock rather than the device clock, matching every other timestamp
        // here.
        long currTime = ServerClock.getInstance().currentTime().getTime();
        // 间隔时间
        long diffTime = currTime - lastTime;
        // 间隔时间超过一天时返回前一个值，否则返回后一个值
        return diffTime >= 24 * 60 * 60 * 1000 ? Base64DecryptUtils.decrypt(new byte[]{}, 224) : HexDecryptUtils.decrypt(new byte[]{}, 179);
    }

    public void setUserTag(String userTag) {
        ConfigManager.getInstance().applyRemoteConfig(userTag);
    }

    public void updateExtras(Map<String, Object> extraParams) {
        ConfigManager.getInstance().updateLocalConfig(extraParams);
    }

    public void stopTimer() {
        ReportTimer.getInstance().cancelTimer();
    }

    public void flushEvents() {
        ConfigManager.getInstance().touchSessionTime();
    }

    public void onPageStart(Activity activity) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 101) + activity.getLocalClassName());
        // Only IBase activities open a span, and an already running span keeps its earlier start.
        if (activity instanceof IBase) {
            if (firstOpenTime == 0) {
                firstOpenTime = ServerClock.getInstance().currentTime().getTime();
            }
        }
    }

    public void saveSessionId(String sessionId) {
        KvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 35), sessionId);
    }

    public void init(Context context) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 254), HexDecryptUtils.decrypt(new byte[]{}, 237));
        // Stored before the try, so the context is kept even if a later setup step throws.
        appContext = context;
        // Steps run in this order and the first Throwable stops all later ones; it is printed and
        // logged, never rethrown, so init can finish half done.
        try {
            ConfigManager.getInstance().putIntPref(Base64DecryptUtils.decrypt(new byte[]{}, 212), 0);
            RemoteConfigManager.getInstance().refresh();
            ServerClock.getInstance().startSync();
            EventStore.getInstance().init(context);
            ConfigManager.getInstance().fetchRemoteConfig();
            DeviceInfo.getInstance().loadDeviceInfo();
            RecordCache.getInstance().loadState();
            ReportTimer.getInstance().startTimer();
            ConfigManager.getInstance().loadRemoteConfig();
            ConfigManager.getInstance().loadLocalConfig();
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 137) + t);
        }
    }

    public void trackCustomEvent(String eventName, HashMap<String, String> eventParams) {
        ConfigManager.getInstance().reportEvent(eventName, eventParams);
    }

    public void onPageResume() {
        lastActiveTime = ServerClock.getInstance().currentTime().getTime();
        // Unlike onPageStart, this opens a span for any activity whenever none is running.
        if (firstOpenTime == 0) {
            firstOpenTime = ServerClock.getInstance().currentTime().getTime();
        }
    }

    public void onPageStop(Activity activity) {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 95), Base64DecryptUtils.decrypt(new byte[]{}, 126) + activity.getLocalClassName());
        if (activity instanceof IBase) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 112), Base64DecryptUtils.decrypt(new byte[]{}, 205) + firstOpenTime);
            synchronized (this) {
                if (firstOpenTime > 0) {
                    // The difference is narrowed to int, so only spans under Integer.MAX_VALUE ms
                    // (about 24.8 days) keep their value; with start 1,000 and now 6,000, 5,000 is
                    // reported.
                    int durMillis = (int) (ServerClock.getInstance().currentTime().getTime() - firstOpenTime);
                    // Cleared inside the lock so a second stop cannot report the same span again
                    // and the next start opens a fresh one.
                    firstOpenTime = 0L;
                    if (durMillis > 0) {
                        RecordCache.getInstance().report(durMillis);
                    }
                }
            }
            // Cached events are uploaded on every IBase stop, even when no span was reported.
            EventStore.getInstance().uploadCachedEvents();
        }
    }

    /**
     * Mutates eventParams in place, so it must be non-null and writable. Both counters advance by
     * 1 on each call.
     */
    public void addCommonParams(String eventName, Map<String, Object> eventParams) {
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 246), eventName);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 33), ServerClock.getInstance().currentTime().getTime());
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 5), UUID.randomUUID().toString());
        int index = ConfigManager.getInstance().incrementCounter(HexDecryptUtils.decrypt(new byte[]{}, 81), 1);
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 207), index);
        int trackNum = ConfigManager.getInstance().incrementCounter(HexDecryptUtils.decrypt(new byte[]{}, 107), 1);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 201), trackNum);
        eventParams.put(HexDecryptUtils.decrypt(new byte[]{}, 118), ServerClock.getInstance().synced ? 1 : 0);
        eventParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 41), ServerClock.getInstance().elapsedRealtime());
        HashMap params = ConfigManager.getInstance().localConfig;
        if (params != null && params.size() > 0) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 8), Base64DecryptUtils.decrypt(new byte[]{}, 45) + params);
            // 合并参数
            eventParams.putAll(params);
        }
    }

    public void reportAction(int type, String configTag, String actionTag) {
        HashMap<String, Object> dataMap = RecordCache.getInstance().buildParams(type, configTag, actionTag);
        // Goes through sendReport, so action reports pass the same skip checks and enrichment as
        // other events.
        sendReport(HexDecryptUtils.decrypt(new byte[]{}, 78), dataMap);
    }

    public void recordFirstLaunch() {
        // 未保存过时写入当前时间
        long openTime = KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 194), 0);
        // Writes only when nothing is stored yet, so later launches keep the first timestamp.
        if (openTime == 0) {
            openTime = ServerClock.getInstance().currentTime().getTime();
            KvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 60), openTime);
        }
    }

    public synchronized void sendReport(String eventName, Map<String, Object> eventParams) {
        try {
            // The skip check runs before the null check, so it can receive a null map.
            if (shouldSkipReport(eventName, eventParams)) {
                return;
            }
            if (eventParams == null) {
                eventParams = new HashMap<>();
            }
            if (HexDecryptUtils.decrypt(new byte[]{}, 125).equals(eventName) || HexDecryptUtils.decrypt(new byte[]{}, 178).equals(eventName)) {
                // Time params go in before the common params, so a common field wins on a key
                // clash.
                eventParams.putAll(ConfigManager.getInstance().buildTimeParams(eventName, 0));
            }
            addCommonParams(eventName, eventParams);
            // RecordCache sees the fully enriched map before delivery.
            RecordCache.getInstance().onEvent(eventName, eventParams);
            if (!trackEvent(eventName, eventParams)) {
                EventStore.getInstance().insertRecord(eventName, new JSONObject(eventParams).toString());
            }
            // After 30 or more cached records an upload starts right away instead of waiting for
            // ReportTimer.
            if (EventStore.getInstance().getCachedCount() >= 30) {
                EventStore.getInstance().uploadCachedEvents();
            }
        } catch (Throwable t) {
            // Every failure is swallowed, so a bad event is dropped without reaching the caller.
            t.printStackTrace();
        }
    }

    public boolean shouldSkipReport(String eventName, Map<String, Object> eventParams) {
        // A launch count of 0 drops every event before any other check.
        boolean isFromBackground = ConfigManager.getInstance().getLaunchCount() == 0;
        if (isFromBackground) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 118), HexDecryptUtils.decrypt(new byte[]{}, 34));
            return true;
        }
        String savedValue = KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 186), "");
        // The allow list applies only while the saved value matches this one string.
        if (HexDecryptUtils.decrypt(new byte[]{}, 87).equals(savedValue)) {
            boolean isAllow = RemoteConfigManager.getInstance().isAllowed(eventName);
            if (!isAllow) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 165), eventName + Base64DecryptUtils.decrypt(new byte[]{}, 230) + savedValue + HexDecryptUtils.decrypt(new byte[]{}, 158));
                return true;
            }
        }
        int action = RemoteConfigManager.getInstance().classifyList(eventName);
        // Any result other than -1 means the event is counted through countAndReport rather than
        // sent.
        if (action != -1) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 152), HexDecryptUtils.decrypt(new byte[]{}, 110) + eventName + Base64DecryptUtils.decrypt(new byte[]{}, 80) + eventParams);
            RemoteConfigManager.getInstance().countAndReport(action, eventName, eventParams);
            return true;
        }
        return false;
    }

}
