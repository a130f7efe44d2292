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
 * Order queries and order states: a query asks the order server and answers its caller with the
 * order's record and details from the order store; states are sets of order ids by key. The pay
 * channels register their listeners here.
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

    /**
     * Asks the order server for the order (as OrderPayManager.checkOrderId does) in a background
     * thread and answers the caller once there: the order's record, visible when the server answers
     * paid; with no answer, no record. The listeners are not told, so a paid order reaches the game
     * once, through its own pay result.
     */
    public void queryOrder(final String orderId, final Callback callback) {
        reporting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    AdActivityCallback order = OrderPayManager.getInstance().queryOrderState(orderId) < 0
                            ? null : OrderStore.getInstance().findOrder(orderId);
                    Record record = order == null ? null : OrderStore.toRecord(order);
                    Payload payload = order == null ? null : OrderStore.toPayload(order);
                    if (callback != null) {
                        callback.onResult(record, payload);
                    }
                } finally {
                    reporting = false;
                }
            }
        }.start();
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
