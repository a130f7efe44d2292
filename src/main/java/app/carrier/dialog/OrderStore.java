/*
 * Persists orders as JSON strings in a private preferences file named pay_orders, keyed by trade
 * id, and converts them into Record and Payload objects. The singleton is tied to the application
 * held by GameSdkManager and is rebuilt if that application changes, so the manager must have its
 * application before the first call. Reads and writes are synchronized on the instance and use
 * commit, so each save is written before it returns.
 */
package app.carrier.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.data.Payload;
import app.data.Record;
import app.device.util.PrefsStore;

/**
 * The orders, kept by trade id in the app's preferences as JSON.
 */
public class OrderStore {

    private static OrderStore instance;

    public final Context context;
    public final SharedPreferences prefs;

    public OrderStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("pay_orders", Context.MODE_PRIVATE);
    }

    public static synchronized OrderStore getInstance() {
        Context context = GameSdkManager.obtainSdk().getApplication();
        if (instance == null || instance.context != context) {
            instance = new OrderStore(context);
        }
        return instance;
    }

    public synchronized void save(AdActivityCallback order) {
        // The trade id is the key, so saving an order with an existing id replaces the earlier
        // entry.
        prefs.edit().putString(order.getOrderId(), new JSONObject(AdActivityCallback.toMap(order)).toString()).commit();
    }

    public synchronized AdActivityCallback findOrder(String tradeId) {
        String json = prefs.getString(tradeId, null);
        return json == null ? null : parse(json);
    }

    /** The paid orders whose goods have not been handed over yet. */
    public synchronized List<Payload> listUnshipped() {
        List<Payload> list = new ArrayList<>();
        // Every entry in the file is parsed as an order, so the file must hold nothing else.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            AdActivityCallback order = parse(String.valueOf(entry.getValue()));
            if (order.getStatus() == 0 && !order.shipped) {
                list.add(toPayload(order));
            }
        }
        return list;
    }

    /** The order's record; a paid order counts as shipped from now on. */
    public synchronized Record findRecord(String tradeId) {
        AdActivityCallback order = findOrder(tradeId);
        if (order == null) {
            return null;
        }
        Record record = toRecord(order);
        // toRecord does not carry the shipped flag, so marking the order shipped changes only what
        // listUnshipped returns later.
        if (order.getStatus() == 0 && !order.shipped) {
            order.shipped = true;
            save(order);
        }
        return record;
    }

    public static Record toRecord(AdActivityCallback order) {
        // visible is true only for status 0, so a record from an unpaid or cancelled order is not
        // visible.
        Record record = new Record.Builder()
                .setPosition(order.getPayId())
                .setLabel(order.getOrderId())
                .setVisible(order.getStatus() == 0)
                .setUrl(order.getCpParam())
                .build();
        record.setCode(order.type);
        return record;
    }

    public static Payload toPayload(AdActivityCallback order) {
        Payload payload = new Payload();
        payload.setTitle(order.getOrderId());
        payload.setAuthor(order.getUserData());
        payload.setLink(order.getCpParam());
        payload.setSummary(order.getOrderDesc());
        // The payload stores numbers as strings, so a price of 600 becomes "600".
        payload.setContent(String.valueOf(order.getPayId()));
        payload.setCategory(String.valueOf(order.getPrice()));
        payload.setSource(String.valueOf(order.getPayType()));
        return payload;
    }

    private static AdActivityCallback parse(String json) {
        return new AdActivityCallback(PrefsStore.parseStringMap(json));
    }
}
