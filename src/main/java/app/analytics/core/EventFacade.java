/*
 * Serves as the entry point for event handling and for reading stored values. The listener, the
 * allowed-event list and incoming events go to the EventManager singleton. The getters read
 * KvStore under a fixed prefix joined to the caller's key, and each getter uses its own prefix and
 * fallback value.
 */
package app.analytics.core;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.KvStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <Pre>
 *     desc  : 事件转发类
 * </Pre>
 */
public class EventFacade {
    public static EventFacade instance;
    public static EventFacade getInstance() {
        if (instance == null) {
            instance = new EventFacade();
        }
        return instance;
    }

    public interface EventListener {
        void onEvent(String event, HashMap<String, String> properties);
    }

    public int getIntValue(String key) {
        return KvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 27) + key, 0);
    }

    public void setListener(EventListener listener) {
        EventManager.getInstance().setListener(listener);
    }

    /**
     * Returns -1 when nothing is stored, so a caller can tell a missing value from a stored 0.
     */
    public long getLongValue(String key) {
        return KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 200) + key, -1L);
    }

    public int getStoredInt(String key) {
        return KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 90) + key, 0);
    }

    /**
     * A missing key reads as false here; getIntValue and getStoredInt fall back to 0 instead.
     */
    public boolean getBoolean(String key) {
        return KvStore.getBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 166) + key, false);
    }

    /**
     * 设置监听的事件
     */
    public void setAllowedEvents(ArrayList<String> allowedEvents) {
        EventManager.getInstance().setAllowedEvents(allowedEvents);
    }

    public void handleEvent(String event, HashMap<String, String> properties) {
        EventManager.getInstance().handleEvent(event, properties);
    }

}
