/*
 * Creates an Event straight from strings through the inherited setters: creation time is the
 * construction moment, the payload string is parsed as JSON, and priority comes from ConfigManager
 * for this event and channel, defaulting to 1. If parsing fails the error is logged, payload stays
 * null and priority 0, so isValid returns false.
 */
package com.xiaomi.onetrack.event2;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.storage.ConfigManager;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONObject;

public class EventTask extends Event {
    private static final String TAG = null;

    public EventTask(String eventName, String packageName, String channel, String payload) {
        try {
            setEventName(eventName);
            setChannel(channel);
            setPackageName(packageName);
            setCreateTime(System.currentTimeMillis());
            setPayload(new JSONObject(payload));
            setPriority(ConfigManager.getInstance().getIntOrDefault(eventName, channel, Base64DecryptUtils.decrypt(new byte[]{}, 42), 1));
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 66), HexDecryptUtils.decrypt(new byte[]{}, 141) + e.toString());
        }
    }
}
