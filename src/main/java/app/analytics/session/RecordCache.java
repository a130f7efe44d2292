/*
 * Tracks session statistics in one lazily created instance. Launch count and total duration
 * persist in the key-value store, while the event count and last event live only for the current
 * process. Every method is synchronized on the instance, so these fields change together.
 */
package app.analytics.session;

import app.device.util.KvStore;

import java.util.HashMap;
import java.util.Map;

/**
 * <Pre>
 *     desc  : 会话记录：启动次数、累计使用时长、本次会话的事件数和最后一个事件
 * </Pre>
 */
public class RecordCache {

    public static final String KEY_SESSIONS = "record_sessions";
    public static final String KEY_DURATION = "record_duration";

    public static RecordCache instance;

    public int sessionCount;
    public long totalDuration;
    public int eventCount;
    public String lastEvent = "";

    public static RecordCache getInstance() {
        if (instance == null) {
            instance = new RecordCache();
        }
        return instance;
    }

    /**
     * 读取保存的记录，并记一次新的会话
     */
    public synchronized void loadState() {
        // Each call counts a new session and writes it back, so it belongs once per launch; a
        // stored 4 becomes 5.
        totalDuration = KvStore.getLong(KEY_DURATION, 0L);
        sessionCount = KvStore.getInt(KEY_SESSIONS, 0) + 1;
        KvStore.putInt(KEY_SESSIONS, sessionCount);
        // The event counter restarts for the new session.
        eventCount = 0;
    }

    /**
     * 一段前台时长（毫秒）计入累计时长
     */
    public synchronized void report(int durationMillis) {
        // Adds to the long total and saves it at once: 30000 ms on 120000 gives 150000.
        totalDuration += durationMillis;
        KvStore.putLong(KEY_DURATION, totalDuration);
    }

    public synchronized HashMap<String, Object> buildParams(int type, String configTag, String actionTag) {
        // Each call builds a new map holding a snapshot of the current values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("config", configTag);
        params.put("action", actionTag);
        params.put("sessions", sessionCount);
        params.put("duration", totalDuration);
        params.put("events", eventCount);
        params.put("last_event", lastEvent);
        return params;
    }

    public synchronized void onEvent(String eventName, Map<String, Object> eventParams) {
        // Only the name and the count are kept; eventParams is not read.
        eventCount++;
        lastEvent = eventName;
    }
}
