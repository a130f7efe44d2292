package app.carrier.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.Callback;
import app.data.Payload;
import app.data.Record;

/**
 * Order queries and order states: a query answers with the order's record and details from
 * the order store, to the caller and to each listener; states are sets of order ids by key.
 */
public class RemoteConfigManager {

    public interface Listener {
        void onResult(Record record, Payload payload);
    }

    private static RemoteConfigManager instance;

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean reporting = false;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public SharedPreferences prefs() {
        return GameSdkManager.obtainSdk().getApplication().getSharedPreferences("pay_states", Context.MODE_PRIVATE);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isReporting() {
        return reporting;
    }

    public void queryOrder(String orderId, Callback callback) {
        reporting = true;
        try {
            AdActivityCallback order = OrderStore.getInstance().findOrder(orderId);
            Record record = order == null ? null : OrderStore.toRecord(order);
            Payload payload = order == null ? null : OrderStore.toPayload(order);
            if (callback != null) {
                callback.onResult(record, payload);
            }
            for (Listener listener : listeners) {
                listener.onResult(record, payload);
            }
        } finally {
            reporting = false;
        }
    }

    public void putState(String key, String orderId) {
        Set<String> ids = new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
        ids.add(orderId);
        prefs().edit().putStringSet(key, ids).commit();
    }

    public boolean isPending(String key, String orderId) {
        return prefs().getStringSet(key, new HashSet<String>()).contains(orderId);
    }

    public void setValue(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** The order has been reported: keep where it went. */
    public void recordOrder(String url, String orderId) {
        setValue(orderId, url);
    }
}
