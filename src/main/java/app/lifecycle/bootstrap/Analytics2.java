/*
 * Builds analytics events and forwards them to EventReporter through report and sendEvent, writing
 * a debug log line for each one. reportLogLevel keeps its state in the static fields logLevel and
 * startTime. It reports a level only when that level is higher than any earlier one, and attaches
 * the CPU ABI and the elapsed time to the event. fetchConfig runs a signed request on TaskExecutor
 * and hands the callback either the response body or an empty string. Event names and parameter
 * keys come from HexDecryptUtils and Base64DecryptUtils at each call rather than from constants.
 */
package app.lifecycle.bootstrap;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.obvara.EventReporter;

import app.api.client.ApiClient;
import app.api.client.HttpResponse;
import app.device.util.KvStore;
import app.device.util.LogUtils;
import app.device.util.SessionTimer;
import app.util.task.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据报告监控
 */
public final class Analytics2 {

    /**
     * Set on the first call to reportLogLevel that gets past the level check, and zero before
     * that; durations are measured from this moment.
     */
    public static long startTime = 0;
    /**
     * Highest level reportLogLevel has accepted so far; starting at -1 lets the first call with
     * level 0 or above through.
     */
    public static int logLevel = -1;

    /**
     * 数据事件监控
     *
     * @param eventId     数据事件
     * @param customData  附加数据
     * @param isTimeEvent 未使用
     */
    public static void sendEvent(String eventId, Map<String, String> customData, boolean isTimeEvent) {
        // The reported map is a separate copy, so later changes to customData do not alter it; a
        // null customData gives an empty map.
        Map<String, String> map = new HashMap();
        if (customData != null) {
            for (String k1 : customData.keySet()) {         //map拷贝   customData => map
                map.put(k1, customData.get(k1));
            }
        }

        // The prefixed event id goes only to the debug log, and isTimeEvent is never read.
        byte[] en_tag = new byte[]{};
        String tagml = HexDecryptUtils.decrypt(en_tag, 40);
        String s_actionid = tagml + eventId;
        byte[] en_tag2 = new byte[]{};
        String tag2ml = Base64DecryptUtils.decrypt(en_tag2, 79);
        LogUtils.logDebugFlow(tag2ml, s_actionid);

        EventReporter.reportEvent(eventId, map);
    }

    /**
     * 上报单个事件
     *
     * @param event 事件ID
     */
    public static void trackSingle(String event) {
        // The event name is used as the event, as the only parameter key and as its value.
        trackWithValue(event, event);
    }

    /**
     * 以key为事件上报一个键值对
     *
     * @param key   键
     * @param value 值
     */
    public static void trackWithValue(String key, String value) {
        ArrayMap<String, String> params = new ArrayMap<>(1);
        params.put(key, value);
        report(key, params);
    }

    /**
     * Levels only rise: after calls with 1 and then 3, a later call with 2 returns here without
     * reporting anything.
     */
    public static void reportLogLevel(int level) {
        if (level <= logLevel) {
            return;
        }
        logLevel = level;

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        String event = "";
        // Levels other than 1, 2 and 3 leave event empty, so nothing is reported, although
        // logLevel and startTime have already been updated.
        switch (logLevel) {
            case 1:
                byte[] en_ERROR = new byte[]{};
                String ERRORml = Base64DecryptUtils.decrypt(en_ERROR, 76);
                event = ERRORml;
                break;
            case 2:
                byte[] en_INFO = new byte[]{};
                String INFOml = HexDecryptUtils.decrypt(en_INFO, 191);
                event = INFOml;
                break;
            case 3:
                byte[] en_DEBUG = new byte[]{};
                String DEBUGml = HexDecryptUtils.decrypt(en_DEBUG, 121);
                event = DEBUGml;
                break;
        }
        if (event.length() > 0) {
            ArrayMap<String, String> params = new ArrayMap<>(1);
            String v = Build.CPU_ABI;
            byte[] en_RM_Build_CPU_ABI = new byte[]{};
            String RM_Build_CPU_ABIml = Base64DecryptUtils.decrypt(en_RM_Build_CPU_ABI, 156);
            String RM_Build_CPU_ABInum = RM_Build_CPU_ABIml;
            params.put(RM_Build_CPU_ABInum, v);
            long duration = System.currentTimeMillis() - startTime;
            // Durations over 10 minutes are clamped to 600000, a negative value from a clock going
            // backwards becomes -1, and anything else is truncated to a multiple of 100 ms, so
            // 1234 becomes 1200.
            if (duration > REPORT_MESSAGE_SHOW_TIMEOUT_MILLI_SECOND) {
                duration = REPORT_MESSAGE_SHOW_TIMEOUT_MILLI_SECOND;
            } else if (duration < 0) {
                duration = -1;
            } else {
                duration = (duration / MILLI_SECOND) * MILLI_SECOND;
            }
            String duration_str = duration + "";
            byte[] en_duration_str = new byte[]{};
            String duration_strml = Base64DecryptUtils.decrypt(en_duration_str, 206);
            String duration_str2 = duration_strml;
            params.put(duration_str2, duration_str);
            // This comparison uses the same decrypt call as case 2, so level 2 first sends an
            // extra event that carries the same params map.
            if (event.equals(HexDecryptUtils.decrypt(new byte[]{}, 191))) {
                byte[] en_OPEN = new byte[]{};
                String OPENml = Base64DecryptUtils.decrypt(en_OPEN, 67);
                report(OPENml, params);
            }
            report(event, params);
            // For this event, a stored int that defaults to 0 decides whether the time since first
            // launch is reported; when it is reported, 1 is stored through KvStore.
            String ENml = Base64DecryptUtils.decrypt(new byte[]{}, 161);
            if (TextUtils.equals(event, ENml)) {
                int hasReport = KvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 95), 0);
                if (hasReport == 0) {
                    String retKey = HexDecryptUtils.decrypt(new byte[]{}, 175);
                    HashMap<String, String> retParam = new HashMap();
                    String retData = SessionTimer.getSharedInstance().getMillisSinceFirstLaunch() + "";
                    retParam.put(retKey, retData);
                    KvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 55), 1);
                    report(HexDecryptUtils.decrypt(new byte[]{}, 102), retParam);
                }
            }
        }
    }

    /**
     * 请求url，结果通过callback返回，失败时返回空串
     */
    public static void fetchConfig(final String url, final Callback callback) {
        // The request URL is logged before the work leaves the calling thread.
        byte[] en_Sending = new byte[]{};
        String sm = HexDecryptUtils.decrypt(en_Sending, 68) + url;
        byte[] en_RemoteConfigRequest = new byte[]{};
        String RemoteConfigRequestSM = Base64DecryptUtils.decrypt(en_RemoteConfigRequest, 131);
        LogUtils.logDebugFlow(RemoteConfigRequestSM, sm);

        // The request and the callback both run on the TaskExecutor thread, not on the caller's
        // thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient apiClient = new ApiClient();
                HttpResponse response = apiClient.requestWithBase64Sign(url, "");
                // Only code 200 counts as success; any other code, including other 2xx codes,
                // gives the callback an empty string and writes an error log line.
                if (response.getCode() == 200) {
                    byte[] en_Recevied = new byte[]{};
                    String receviedSm = HexDecryptUtils.decrypt(en_Recevied, 120) + response.getBody();
                    byte[] en_RemoteConfigReceived = new byte[]{};
                    String RemoteConfigReceived = Base64DecryptUtils.decrypt(en_RemoteConfigReceived, 56);
                    LogUtils.logDebugFlow(RemoteConfigReceived, receviedSm);
                    if (callback != null) {
                        callback.onResult(response.getBody());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    byte[] en_Remoteconfigerror = new byte[]{};
                    String remoteConfigErrorSm = Base64DecryptUtils.decrypt(en_Remoteconfigerror, 88);
                    byte[] en_Remoteconfig = new byte[]{};
                    String remoteConfigSm = HexDecryptUtils.decrypt(en_Remoteconfig, 51);
                    LogUtils.logDebugFlow(remoteConfigErrorSm, remoteConfigSm);
                }
            }
        });
    }

    /**
     * Used as the rounding step for durations, which is 100 ms.
     */
    private static final long MILLI_SECOND = 100L;
    private static final long REPORT_MESSAGE_SHOW_TIMEOUT_MILLI_SECOND = 10 * 60 * 1000L;  //时长最多记为10分钟

    /**
     * Every report goes through sendEvent with isTimeEvent false.
     */
    public static void report(String event, Map<String, String> params) {
        sendEvent(event, params, false);
    }

    /**
     * Receives the response body, or an empty string when the status is not 200.
     */
    public static interface Callback {
        public void onResult(String resp);
    }

    /**
     * Returns 0 until reportLogLevel has accepted a level.
     */
    public static long getStartTime() {
        return startTime;
    }

}
