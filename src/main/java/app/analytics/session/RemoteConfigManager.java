/*
 * Answers whether an event name is in one of three name lists in the server config. Each call
 * reads the list by key, so no copy is kept here. A list may be stored as a JSONArray or as text
 * holding one; refresh reloads the saved config through ConfigManager.
 */
package app.analytics.session;

import app.config.store.ConfigManager;
import app.device.util.KvStore;
import app.device.util.LogUtils;

import java.util.Map;

import org.json.JSONArray;

/**
 * <Pre>
 *     desc  : 远程配置中的事件名单：立即上报的事件、白名单、只计数不上报的事件。
 *             名单是服务器配置（ConfigManager.serverConfig）中的 JSON 数组
 * </Pre>
 */
public class RemoteConfigManager {

    public static final String KEY_REALTIME = "realtime_events";
    public static final String KEY_ALLOW = "allow_events";
    public static final String KEY_COUNT = "count_events";

    public static RemoteConfigManager instance;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * 读取保存的服务器配置，名单随之更新
     */
    public void refresh() {
        ConfigManager.getInstance().loadRemoteConfig();
    }

    public boolean inList(String key, String eventName) {
        Object value = ConfigManager.getInstance().serverConfig.get(key);
        if (value == null) {
            return false;
        }
        try {
            // Text is parsed as JSON: the value "[\"a\",\"b\"]" with event "b" gives true. A value
            // that fails to parse or read gives false.
            JSONArray names = value instanceof JSONArray ? (JSONArray) value : new JSONArray(String.valueOf(value));
            for (int i = 0; i < names.length(); i++) {
                // Exact, case-sensitive match.
                if (names.getString(i).equals(eventName)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // not a list
        }
        return false;
    }

    /**
     * 需要立即上报（不进缓存）的事件
     */
    public boolean isBlacklisted(String eventName) {
        // Reads the KEY_REALTIME list.
        return inList(KEY_REALTIME, eventName);
    }

    public boolean isAllowed(String eventName) {
        return inList(KEY_ALLOW, eventName);
    }

    /**
     * 事件所在的处理名单，不在任何名单中时为 -1
     */
    public int classifyList(String eventName) {
        // Only the count list is checked: 0 when the event is on it, -1 otherwise.
        return inList(KEY_COUNT, eventName) ? 0 : -1;
    }

    /**
     * 只计数的事件：累加本地计数
     */
    public void countAndReport(int action, String eventName, Map<String, Object> eventParams) {
        // One counter per action and event, stored under the prefix plus both values: action 2
        // with event "x" uses key "count_events2x", starting from 0 when absent.
        int count = KvStore.getInt(KEY_COUNT + action + eventName, 0) + 1;
        KvStore.putInt(KEY_COUNT + action + eventName, count);
        LogUtils.logDebugPair(KEY_COUNT, eventName + " " + count);
    }
}
