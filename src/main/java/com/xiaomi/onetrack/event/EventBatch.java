/*
 * Builds a batch event from a JSON string. It stores the name, channel, package name and creation
 * time on the inherited Event, keeps the parsed JSON as payload, and reads a priority from
 * ConfigManager with a default of 0. It then turns each non-empty string in an array under a
 * nested object into an EventItem that carries the batch's fields. Finally it removes that array's
 * key from the nested object.
 */
package com.xiaomi.onetrack.event;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.storage.ConfigManager;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组装批量日志
 */
public class EventBatch extends Event {
    private static final String defaultTag = null;
    private List<EventItem> events = null;

    /**
     * The payload argument is stored as the package name and events is parsed as JSON. A failure
     * at any step, such as a missing nested object, is logged and skips the remaining steps,
     * leaving the item list null.
     */
    public EventBatch(String eventName, String channel, String payload, String events) {
        super();
        try {
            setEventName(eventName);
            setPackageName(payload);
            setChannel(channel);
            setCreateTime(System.currentTimeMillis());
            JSONObject json = new JSONObject(events);
            JSONObject root = json.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 112));
            setPayload(json);
            setPriority(ConfigManager.getInstance().getIntOrDefault(eventName, payload, Base64DecryptUtils.decrypt(new byte[]{}, 201), 0));
            // Parsing must come before stripInternalKey, because both use the same key and the
            // array would already be gone.
            parseEvents(root);
            stripInternalKey(root);
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 134), HexDecryptUtils.decrypt(new byte[]{}, 124) + e.toString());
        }
    }

    private void stripInternalKey(JSONObject root) {
        if (null == root) {
            return;
        }
        if (root.has(Event.EventKeys.sdkFlagKey)) {
            root.remove(Event.EventKeys.sdkFlagKey);
        }
    }

    public List<EventItem> getEvents() {
        return events;
    }

    /**
     * The item list stays null when the array is missing or empty. If the array holds only empty
     * strings, the list becomes empty rather than null.
     */
    public void parseEvents(JSONObject json) {
        if (null == json) {
            return;
        }
        try {
            JSONArray array = json.optJSONArray(EventKeys.sdkFlagKey);
            if (null != array && array.length() > 0) {
                List<EventItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String event = array.optString(i);
                    if (!TextUtils.isEmpty(event)) {
                        // When an entry contains one marker but not another, a random UUID is
                        // appended after one of two separators, chosen by whether a third marker
                        // is present, so otherwise identical entries become distinct.
                        if (event.contains(Base64DecryptUtils.decrypt(new byte[]{}, 171)) && !event.contains(HexDecryptUtils.decrypt(new byte[]{}, 126))) { // 补充一个随机数
                            if (event.contains(Base64DecryptUtils.decrypt(new byte[]{}, 86))) {
                                event = event + Base64DecryptUtils.decrypt(new byte[]{}, 238) + UUID.randomUUID().toString();
                            } else {
                                event = event + HexDecryptUtils.decrypt(new byte[]{}, 147) + UUID.randomUUID().toString();
                            }
                        }
                        EventItem item = new EventItem();
                        // Each item copies the batch's fields: the event name goes to appId, the
                        // channel to content, the creation time to timestamp and the package name
                        // to appKey, while the entry string becomes the item's event name.
                        item.setAppId(getEventName());
                        item.setContent(getChannel());
                        item.setTimestamp(getCreateTime());
                        item.setAppKey(getPackageName());
                        item.setEventName(event);
                        items.add(item);
                    }
                }
                this.events = items;
            }
        } catch (Throwable e) {
            // This catch takes any Throwable. Items built before the failure are lost, because the
            // list is assigned only after the loop ends.
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 188), Base64DecryptUtils.decrypt(new byte[]{}, 62) + e.getMessage());
        }

    }

}
