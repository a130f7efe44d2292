/*
 * Counts one kind of event in KvStore and passes it to a single listener when the allowed list
 * includes it. handleEvent drops any event other than one fixed name and any call without
 * properties. It then runs countEvent and countValidEvent before checking the allowed list and the
 * listener. Both of those are shared state set through EventFacade; until both are set, events are
 * still counted but not forwarded.
 */
package app.analytics.core;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;
import app.device.util.KvStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <Pre>
 *     desc  : 事件计数，并把允许的事件转发给监听
 * </Pre>
 */
public class EventManager {

    public static EventManager instance;
    public EventFacade.EventListener listener;
    public ArrayList<String> allowedEvents;

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void setListener(EventFacade.EventListener listener) {
        final String agent = Base64DecryptUtils.decrypt(new byte[]{}, 41) + listener;
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 185), agent);

        // A null listener is ignored, so the previous listener stays registered.
        if (null != listener) {
            this.listener = listener;
        }
    }

    /**
     * 计数
     */
    public final void countEvent(HashMap<String, String> properties) {
        final String agent = Base64DecryptUtils.decrypt(new byte[]{}, 117) + properties;
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 15), agent);

        // The counter key is a stored prefix plus a value taken from properties; if that entry is
        // missing, Java string concatenation makes the key end in the text null.
        String event = properties.get(Base64DecryptUtils.decrypt(new byte[]{}, 181));
        // Reads the stored count, defaulting to 0, and adds one; for example, a read of 4 is
        // written as 5 under the write key.
        int count = KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 77) + event, 0) + 1;
        KvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 232) + event, count);
    }

    /**
     * 处理事件
     */
    public void handleEvent(String event, HashMap<String, String> properties) {
        final String agent = HexDecryptUtils.decrypt(new byte[]{}, 70) + event + Base64DecryptUtils.decrypt(new byte[]{}, 61) + properties;
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 131), agent);

        if (!HexDecryptUtils.decrypt(new byte[]{}, 251).equals(event)) {
            return;
        }

        if (null == properties) {
            return;
        }

        // Both counters run before the allowed-list check, so events that are filtered out are
        // still counted.
        countEvent(properties);

        countValidEvent(properties);

        if (null == allowedEvents || !allowedEvents.contains(event)) {
            return;
        }
        if (null != listener) {
            listener.onEvent(event, properties);
        }
    }

    /**
     * 类型非空且不是被排除的类型时计数
     */
    public final void countValidEvent(HashMap<String, String> properties) {
        final String agent = Base64DecryptUtils.decrypt(new byte[]{}, 200) + properties;
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 221), agent);

        String event = properties.get(HexDecryptUtils.decrypt(new byte[]{}, 72));
        String type = properties.get(HexDecryptUtils.decrypt(new byte[]{}, 8));

        // A missing or empty type, or the one excluded type, leaves this counter untouched.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (HexDecryptUtils.decrypt(new byte[]{}, 210).equals(type)) {
            return;
        }

        int count = KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 57) + event, 0) + 1;
        KvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 192) + event, count);
    }

    public void setAllowedEvents(ArrayList<String> allowedEvents) {
        final String agent = Base64DecryptUtils.decrypt(new byte[]{}, 31) + allowedEvents.toString();
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 230), agent);

        // An empty list is ignored and the previous list stays in effect.
        if (null != allowedEvents && allowedEvents.size() > 0) {
            this.allowedEvents = allowedEvents;
        }
    }
}
