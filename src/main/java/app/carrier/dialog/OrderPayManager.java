/*
 * Wraps a payment and platform SDK as a singleton: lifecycle and store calls are passed to the SDK
 * from GameSdkManager.obtainSdk(), and payments start through GameSdk.startPay or
 * GameSdk.startPayJson. The fuller orderPay overloads run in a fixed order. They record the
 * order's parameters in orderInfo, send an analytics event, install a trade-id listener and then
 * start the payment. When the SDK reports an order id, that listener files a copy of orderInfo
 * under the id in payMap, which putPayMap writes to PrefsStore and getPayGiftParam reads back and
 * can remove. queryOrderState asks a server whether an order is paid and records the answer in
 * OrderStore through updateOrderState. The unshipped-order methods turn OrderStore entries into
 * JSON, either by blocking the caller or by reporting to unshippedCallback.
 */
package app.carrier.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.selnonex.GameSdk;
import com.talmetec.dispatch.AnalyticsDispatcher;
import com.reyun.tracking.utils.az;
import com.t.sdk.ChannelSdk;

import app.data.Payload;
import app.data.Record;
import app.lifecycle.bootstrap.AppContext;
import app.api.client.ApiClient;
import app.util.singleton.Singleton;
import app.service.ServiceLocator;
import app.service.components.ApproveDialog;
import app.device.util.LogUtils;
import app.device.util.PrefsStore;
import app.device.util.StringCodec;
import app.device.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Obtained through getInstance, so every caller shares the same orderInfo, payMap and
 * unshippedCallback. These are plain fields that are touched from the caller's thread, SDK
 * listener callbacks and worker threads.
 */
public class OrderPayManager extends Singleton {
    /**
     * Maps an order id to a snapshot of that order's parameters. The map is loaded from PrefsStore
     * only when it is null or empty, and after each change all entries are written back as JSON
     * objects.
     */
    private HashMap<String, HashMap<String, String>> payMap = new HashMap<>();
    /**
     * Parameters of the most recently started order. Each full orderPay replaces this map.
     * getPayGiftParam and clearOrderTempInfo empty it. The trade-id listener reads it later, so
     * clearing it before the SDK answers means no entry is filed.
     */
    private HashMap<String, String> orderInfo = new HashMap<>();
    /**
     * Receives the result of getUnshippedOrderListInThread. It is read only when the result is
     * ready, so while it is null that result is dropped.
     */
    private UnshippedCallback unshippedCallback = null;

    public interface UnshippedCallback {
        /**
         * The first argument is 0 when there are no unshipped orders, 1 when some were listed and
         * -1 when building the JSON failed. The second argument is the JSON text.
         */
        void onUnshippedResult(int i, String str);
    }

    public static OrderPayManager getInstance() {
        // The cast relies on Singleton.getInstance creating or returning an instance of the class
        // passed to it.
        return (OrderPayManager) Singleton.getInstance(OrderPayManager.class);
    }

    public void init(Context context) {
        // Like the activity and application hooks below, this hands the call to the SDK from
        // GameSdkManager.obtainSdk() without changing any arguments. The SDK is fetched again on
        // each call.
        GameSdkManager.obtainSdk().init(context);
    }

    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        GameSdkManager.obtainSdk().activityOnActivityResult(activity, i, i2, intent);
    }

    public void activityOnCreate(Activity activity) {
        GameSdkManager.obtainSdk().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        GameSdkManager.obtainSdk().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        GameSdkManager.obtainSdk().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        GameSdkManager.obtainSdk().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        GameSdkManager.obtainSdk().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        GameSdkManager.obtainSdk().activityOnStart(activity);
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        GameSdkManager.obtainSdk().applicationAttachBaseContext(application, context);
    }

    public void applicationOnCreate(Application application) {
        GameSdkManager.obtainSdk().applicationOnCreate(application);
    }

    public XmlConfig getFeeInfo(int i) {
        // A plugin is looked up by pay type. When no plugin exists for that type the result is
        // null, and callers that need fee data then stop without paying.
        ChannelSdk findPlugin = GameSdkManager.obtainSdk().findPlugin(i);
        if (findPlugin != null) {
            return findPlugin.getSdk();
        }
        return null;
    }

    public int getDefaultPayType() {
        // The default pay type fills in missing pay types for the shorter orderPay overloads and
        // for the map-based payment paths.
        return GameSdk.getDefaultPayType2();
    }

    public int getMarketType() {
        return GameSdk.getMarketType2();
    }

    public int getPayOperator() {
        return GameSdk.getAppId();
    }

    public XmlConfig getDefaultFeeInfo() {
        // Returns null when no plugin is registered for the default pay type. orderPay(int,
        // String) then does nothing, and orderPay(int, HashMap) keeps the prices already in its
        // map.
        return getFeeInfo(getDefaultPayType());
    }

    public void setPayResultCallback(GameSdkManager.OrderListener orderListener) {
        // The listener is passed to GameSdk.setGameListener.
        GameSdk.setGameListener(orderListener);
    }

    public void setTradeIdListener(GameSdkManager.ExitListener exitListener) {
        // The ten-argument and map-based orderPay overloads call this with their own listener just
        // before each payment, so they install a new trade-id listener every time.
        GameSdk.setExitListener(exitListener);
    }

    /** Marks the order as paid (0) or unpaid (1), creating a local record when none exists. */
    public void updateOrderState(String str, int i) {
        String tag;
        String msg;
        // Only 0 means paid. Any other value takes the else branch and marks status 1, so i = 2 or
        // i = -1 both record the order as unpaid.
        if (i == 0) {
            // If the trade id already has a record, only its status changes. It is saved through
            // the SDK and the method returns early, so the log line at the end never runs for
            // existing orders.
            AdActivityCallback order = OrderStore.getInstance().findOrder(str);
            if (order != null) {
                order.setStatus(0);
                GameSdkManager.obtainSdk().saveOrder(order);
                return;
            }
            // If no record exists, a new one is built with a fixed type, the trade id and the
            // status, then saved. Only this path reaches the log call below.
            AdActivityCallback newOrder = new AdActivityCallback();
            newOrder.setType(Base64DecryptUtils.decrypt(new byte[]{}, 117));
            newOrder.setTradeId(str);
            newOrder.setStatus(0);
            GameSdkManager.obtainSdk().saveOrder(newOrder);
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 128);
            msg = HexDecryptUtils.decrypt(new byte[]{}, 234);
        } else {
            // Same as the paid branch, but status 1 is stored and a different fixed type is used
            // for a new record.
            AdActivityCallback order = OrderStore.getInstance().findOrder(str);
            if (order != null) {
                order.setStatus(1);
                GameSdkManager.obtainSdk().saveOrder(order);
                return;
            }
            AdActivityCallback newOrder = new AdActivityCallback();
            newOrder.setType(Base64DecryptUtils.decrypt(new byte[]{}, 6));
            newOrder.setTradeId(str);
            newOrder.setStatus(1);
            GameSdkManager.obtainSdk().saveOrder(newOrder);
            tag = HexDecryptUtils.decrypt(new byte[]{}, 12);
            msg = HexDecryptUtils.decrypt(new byte[]{}, 127);
        }
        // Reached only after a new record was created in either branch.
        LogUtils.logInfo(tag, msg);
    }

    /** Asks the server for the state of the order in a background thread. */
    public void checkOrderId(final String orderId) {
        // An empty id starts no thread, and a null id throws NullPointerException here. The int
        // result of queryOrderState is discarded, so the outcome shows only through the status
        // that updateOrderState saves.
        if (orderId.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    OrderPayManager.this.queryOrderState(orderId);
                }
            }.start();
        }
    }

    /** Asks the server for the state of the order and marks the order by its answer: 0 paid, 1 unpaid, -1 when there is no answer. */
    public int queryOrderState(String orderId) {
        // The request URL is this base string followed by the encoded JSON query built below.
        String baseUrl = az.cVbeyu(Base64DecryptUtils.decrypt(new byte[]{}, 200),
                HexDecryptUtils.decrypt(new byte[]{}, 36));
        JSONObject jSONObject = new JSONObject();
        String key = HexDecryptUtils.decrypt(new byte[]{}, 148);
        try {
            jSONObject.put(key, orderId);
            // The query is a one-field JSON object that holds the order id. Its text goes through
            // StringCodec.encode and is appended to the base URL, then fetched with a GET request.
            String url = baseUrl + StringCodec.encode(jSONObject.toString());
            String response = new ApiClient().setUrl(url).get();
            // A null or empty response skips all status updates and ends with -1.
            if (!TextUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                // The order counts as paid only when three checks pass. The outer object must hold
                // the expected status value and a nested data string. That string, parsed as JSON,
                // must hold the expected inner value. Every other non-empty response marks the
                // order unpaid.
                if (result.has(HexDecryptUtils.decrypt(new byte[]{}, 1))
                        && result.getString(Base64DecryptUtils.decrypt(new byte[]{}, 71))
                        .equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 176))
                        && result.has(Base64DecryptUtils.decrypt(new byte[]{}, 149))) {
                    // The data field holds JSON as a string, so it is parsed a second time here.
                    // Any JSONException from this or the other lookups is caught below and yields
                    // -1 with no status change.
                    JSONObject data = new JSONObject(result.getString(Base64DecryptUtils.decrypt(new byte[]{}, 8)));
                    if (data.has(HexDecryptUtils.decrypt(new byte[]{}, 196))
                            && data.getString(Base64DecryptUtils.decrypt(new byte[]{}, 74))
                            .equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 120))) {
                        updateOrderState(orderId, 0);
                        return 0;
                    }
                } else {
                    // When the outer check fails, the raw response is logged and control falls
                    // through to mark the order unpaid.
                    LogUtils.logInfo(Base64DecryptUtils.decrypt(new byte[]{}, 117), response);
                }
                // Reached both when the outer check fails and when the inner value does not match.
                updateOrderState(orderId, 1);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // -1 is returned only for an empty response or a JSON error.
        return -1;
    }

    public void orderPay(int i, int i2, String str) {
        // The pay type is filled in with the default, and empty strings fill the remaining text
        // arguments further down.
        orderPay(i, i2, getDefaultPayType(), str);
    }

    public void orderPay(int i) {
        // The item's level is looked up from the default fee config by the overload with an empty
        // description.
        orderPay(i, "");
    }

    public void orderPay(int i, int i2) {
        orderPay(i, i2, getDefaultPayType(), "");
    }

    public void orderPay(int i, String str) {
        // The price passed to startPay is the level of the fee item with id i. If the default
        // config or the item is missing, the method returns without starting any payment.
        XmlConfig defaultFeeInfo = getDefaultFeeInfo();
        if (defaultFeeInfo != null) {
            XmlConfig.Item findItemById = defaultFeeInfo.findItemById(i);
            if (findItemById != null) {
                orderPay(i, findItemById.getLevel(), getDefaultPayType(), str);
            }
        }
    }

    public void orderPay(int i, int i2, int i3, String str) {
        // The last startPay argument is an empty string here. The next overload lets the caller
        // supply it.
        GameSdk.startPay(i, i2, i3, str, "");
    }

    public void orderPay(int i, int i2, int i3, String str, String str2) {
        GameSdk.startPay(i, i2, i3, str, str2);
    }

    /**
     * The payment itself goes through orderPay(i, str5), which again takes the price from the fee
     * config and uses the default pay type. So i2 and i3 only feed orderInfo and the analytics
     * event, and str6 only feeds the event.
     */
    public void orderPay(int i, int i2, int i3, String str, String str2, int i4, String str3, String str4, String str5, String str6) {
        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 243));
        // orderInfo is replaced before the listener is installed, so a later trade-id callback
        // files these parameters.
        this.orderInfo = buildParams(i, i2, i3, str, str2, i4, str3, str4);
        // The analytics event carries the call's arguments, with numbers turned to text, plus two
        // values taken from az.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 222), az.usqMLhOfmfDTwW());
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 130), az.uqkLyHI());
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 243), str);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 20), str2);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 58), "" + i2);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 109), "" + i4);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 32), str4);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 12), "" + i3);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 187), str3);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 75), str6);
        // The start time in milliseconds is stored with the order, so the snapshot filed in payMap
        // keeps it.
        this.orderInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 90), String.valueOf(System.currentTimeMillis()));
        // The event is sent before the payment starts, whether or not the payment later succeeds.
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 184), hashMap);
        // A failed trade id is ignored. A success files orderInfo under the reported id, but only
        // when the id has more than one character and orderInfo still has entries. A one-character
        // id such as "7" is never filed.
        setTradeIdListener(new GameSdkManager.ExitListener() {
            @Override
            public void onTradeIdFailed() {
            }

            @Override
            public void onTradeId(AdActivityCallback adActivityCallback) {
                String orderId = adActivityCallback.getOrderId();
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 48) + orderId);
                if (orderId != null && orderId.length() > 1) {
                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 195), Base64DecryptUtils.decrypt(new byte[]{}, 124));
                    // orderInfo may have been emptied by getPayGiftParam or clearOrderTempInfo
                    // between the payment start and this callback, and in that case nothing is
                    // filed.
                    if (OrderPayManager.this.orderInfo != null && !OrderPayManager.this.orderInfo.isEmpty()) {
                        OrderPayManager.this.orderInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 21), orderId);
                        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 222), Base64DecryptUtils.decrypt(new byte[]{}, 57) + orderId);
                        // The order id is added to orderInfo first, so the copy stored by
                        // putPayMap includes it.
                        OrderPayManager.this.putPayMap(orderId, OrderPayManager.this.orderInfo);
                    }
                }
            }
        });
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 97));
        // The payment starts only after the listener is in place, so an id the SDK reports during
        // this call is still caught.
        orderPay(i, str5);
    }

    /**
     * Every field is read from the map, with a fixed default when its key is absent. Non-numeric
     * text in a numeric field makes Integer.parseInt throw NumberFormatException out of this
     * method before anything is recorded. When i is nonzero, the price, name and maybe the
     * description are replaced from the default fee config.
     */
    public void orderPay(int i, HashMap<String, String> map) {
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{}, 138));
        int payId = Integer.parseInt(map.get(HexDecryptUtils.decrypt(new byte[]{}, 246)) == null
                ? HexDecryptUtils.decrypt(new byte[]{}, 199)
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 80)));
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 114), HexDecryptUtils.decrypt(new byte[]{}, 130) + payId);
        int price = Integer.parseInt(map.get(HexDecryptUtils.decrypt(new byte[]{}, 253)) == null
                ? Base64DecryptUtils.decrypt(new byte[]{}, 108)
                : map.get(HexDecryptUtils.decrypt(new byte[]{}, 71)));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 28), Base64DecryptUtils.decrypt(new byte[]{}, 159) + price);
        // A missing pay type becomes the default pay type as text and is parsed back. For example,
        // a default of 10 gives "10" and then 10.
        int payType = Integer.parseInt(map.get(HexDecryptUtils.decrypt(new byte[]{}, 131)) == null
                ? "" + getDefaultPayType()
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 45)));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 135), Base64DecryptUtils.decrypt(new byte[]{}, 188) + payType);
        String str = map.get(HexDecryptUtils.decrypt(new byte[]{}, 137)) == null
                ? ""
                : map.get(HexDecryptUtils.decrypt(new byte[]{}, 58));
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 75), HexDecryptUtils.decrypt(new byte[]{}, 235) + str);
        String str2 = map.get(HexDecryptUtils.decrypt(new byte[]{}, 232)) == null
                ? ""
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 231));
        int count = Integer.parseInt(map.get(Base64DecryptUtils.decrypt(new byte[]{}, 115)) == null
                ? Base64DecryptUtils.decrypt(new byte[]{}, 112)
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 198)));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 96), Base64DecryptUtils.decrypt(new byte[]{}, 51) + count);
        String str3 = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 51)) == null
                ? ""
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 187));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 132), Base64DecryptUtils.decrypt(new byte[]{}, 101) + str3);
        String str4 = map.get(HexDecryptUtils.decrypt(new byte[]{}, 84)) == null
                ? ""
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 225));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 47), Base64DecryptUtils.decrypt(new byte[]{}, 88) + str4);
        String str5 = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 152)) == null
                ? ""
                : map.get(HexDecryptUtils.decrypt(new byte[]{}, 31));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 75), HexDecryptUtils.decrypt(new byte[]{}, 237) + str5);
        String str6 = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 80)) == null
                ? ""
                : map.get(HexDecryptUtils.decrypt(new byte[]{}, 91));
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 239), HexDecryptUtils.decrypt(new byte[]{}, 53) + str6);
        String str7 = map.get(HexDecryptUtils.decrypt(new byte[]{}, 188)) == null
                ? ""
                : map.get(HexDecryptUtils.decrypt(new byte[]{}, 179));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 49), Base64DecryptUtils.decrypt(new byte[]{}, 208) + str7);
        String str8 = map.get(HexDecryptUtils.decrypt(new byte[]{}, 72)) == null
                ? ""
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 94));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 163), HexDecryptUtils.decrypt(new byte[]{}, 193) + str8);
        String str9 = map.get(Base64DecryptUtils.decrypt(new byte[]{}, 35)) == null
                ? Base64DecryptUtils.decrypt(new byte[]{}, 139)
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 251));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 250), Base64DecryptUtils.decrypt(new byte[]{}, 109) + str9);
        // This field is extra data in key-value form. It is parsed into the analytics event and
        // kept unparsed in orderInfo further down.
        String str10 = map.get(HexDecryptUtils.decrypt(new byte[]{}, 245)) == null
                ? ""
                : map.get(Base64DecryptUtils.decrypt(new byte[]{}, 59));
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 136), HexDecryptUtils.decrypt(new byte[]{}, 109) + str10);
        // A value of 0 uses the map's values as given. Any other value takes them from the fee
        // config.
        if (i == 0) {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 98) + i);
        } else {
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 119), Base64DecryptUtils.decrypt(new byte[]{}, 109) + i);
            // With no default fee config, the overrides are skipped and the price read from the
            // map is used.
            XmlConfig defaultFeeInfo = getDefaultFeeInfo();
            if (defaultFeeInfo != null) {
                XmlConfig.Item findItemById = defaultFeeInfo.findItemById(payId);
                // An unknown item id ends the call here: nothing is recorded, no event is sent and
                // no payment starts.
                if (findItemById == null) {
                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 34), Base64DecryptUtils.decrypt(new byte[]{}, 227));
                    return;
                }
                // The config level replaces the price in the local variable and in the map, so
                // both orderInfo and the map later turned into JSON carry the config value. For
                // example, a map price of 100 with an item level of 600 is recorded and sent as
                // 600.
                price = findItemById.getLevel();
                String name = findItemById.getName();
                map.put(HexDecryptUtils.decrypt(new byte[]{}, 44), Integer.toString(price));
                map.put(Base64DecryptUtils.decrypt(new byte[]{}, 55), name);
                // The item's description is used only when the caller gave none. A non-empty one
                // is kept.
                if (str6 == null || str6.length() <= 0) {
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 200), findItemById.getDesc());
                }
            }
        }
        // orderInfo is rebuilt from the final values, after any config overrides.
        this.orderInfo = buildParams(payId, price, payType, str, str2, count, str3, str4);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 121), az.usqMLhOfmfDTwW());
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 248), az.uqkLyHI());
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 190), str);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 248), str2);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 241), "" + price);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 241), "" + count);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 74), str4);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 191), "" + payType);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 181), str3);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 109), str9);
        // The extra data is parsed into pairs and merged into the event, and its raw text is also
        // stored in orderInfo. If parsing throws, both steps are skipped and the error is logged.
        if (str10 != null && str10.length() > 0) {
            try {
                hashMap.putAll(PrefsStore.parseStringMap(str10));
                this.orderInfo.put(Base64DecryptUtils.decrypt(new byte[]{87, 121, 78, 88, 66, 50, 89, 85, 100, 82, 104, 114, 10}, 62), str10);
            } catch (Exception e) {
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 212), HexDecryptUtils.decrypt(new byte[]{}, 127) + e.toString());
            }
        }
        // The start time is stored after the extra data so the filed snapshot includes both.
        this.orderInfo.put(HexDecryptUtils.decrypt(new byte[]{}, 102), String.valueOf(System.currentTimeMillis()));
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 94), hashMap);
        // Files orderInfo under the reported id in the same way as the ten-argument overload,
        // without the debug logging.
        setTradeIdListener(new GameSdkManager.ExitListener() {
            @Override
            public void onTradeId(AdActivityCallback adActivityCallback) {
                String orderId = adActivityCallback.getOrderId();
                if (orderId != null && orderId.length() > 1 && OrderPayManager.this.orderInfo != null
                        && !OrderPayManager.this.orderInfo.isEmpty()) {
                    OrderPayManager.this.orderInfo.put(Base64DecryptUtils.decrypt(new byte[]{}, 1), orderId);
                    OrderPayManager.this.putPayMap(orderId, OrderPayManager.this.orderInfo);
                }
            }

            @Override
            public void onTradeIdFailed() {
            }
        });
        // The map, now holding any config values, is copied into a new map before the JSON
        // overload runs. That overload may add a pay type key, and the copy keeps that key out of
        // the caller's map.
        orderPay(new HashMap(map));
    }

    public void orderPay(Map<String, Object> map) {
        // A null map is ignored. When the pay type key is missing, the default is added as an
        // Integer, which changes the map that was passed in. The whole map is then sent to
        // startPayJson as one JSON text.
        if (map != null) {
            if (!map.containsKey(HexDecryptUtils.decrypt(new byte[]{}, 199))) {
                map.put(HexDecryptUtils.decrypt(new byte[]{}, 199), getDefaultPayType());
            }
            GameSdk.startPayJson(new JSONObject(map).toString());
        }
    }

    public boolean openAppraise() {
        // Returns the SDK's answer unchanged.
        return GameSdkManager.obtainSdk().openAppraise();
    }

    public boolean openMarket(String str) {
        return GameSdkManager.obtainSdk().openMarket(str);
    }

    public void openMoreGame() {
        GameSdkManager.obtainSdk().openMoreGame();
    }

    public boolean isMoreGame() {
        return GameSdkManager.obtainSdk().isMoreGame();
    }

    public void openExitGame() {
        GameSdkManager.obtainSdk().openExitGame();
    }

    public boolean isExitGame() {
        return GameSdkManager.obtainSdk().isExitGame();
    }

    public void openCertification(GameSdkManager.CertificationListener certificationListener) {
        GameSdkManager.obtainSdk().openCertification(certificationListener);
    }

    public boolean isCertificationed() {
        return GameSdkManager.obtainSdk().isCertificationed();
    }

    public void setGameExitCallback(Runnable runnable) {
        // The runnable is registered through the SDK's setCertificationCallback.
        GameSdkManager.obtainSdk().setCertificationCallback(runnable);
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        GameSdkManager.obtainSdk().setOpenExitGameCallback(runnable);
    }

    public void setCCertificationListener(GameSdkManager.CertificationListener certificationListener) {
        GameSdkManager.obtainSdk().setCCertificationListener(certificationListener);
    }

    public void setvivoPrivilegeGame(final Runnable runnable) {
        // The runnable is handed to the SDK on the UI thread, so this method can be called from
        // any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSdkManager.obtainSdk().setvivoPrivilegeGame(runnable);
            }
        });
    }

    public void showApproveCommonDialog() {
        // The dialog comes from a static field on ServiceLocator. When it is not set, nothing is
        // shown.
        ApproveDialog approveDialog = ServiceLocator.binder;
        if (approveDialog != null) {
            approveDialog.showApprove();
        }
    }

    /**
     * Offers to retry a failed order on pay types 11 and 10, but only those whose plugin exists
     * and is running. With two, the user chooses. With one, it is used at once. With none, the
     * order is reported as status 2.
     */
    public void showPayFailDialog(Context context, final AdActivityCallback order) {
        final PayFailDialog dialog = new PayFailDialog(context);
        // firstType becomes 0 when plugin 11 is unavailable. payType falls back to firstType when
        // plugin 10 is unavailable. So with exactly one channel payType names it: only 11 running
        // gives 11, and only 10 running keeps 10.
        int firstType = 11;
        ChannelSdk firstPlugin = GameSdkManager.obtainSdk().findPlugin(11);
        int payType = 10;
        ChannelSdk secondPlugin = GameSdkManager.obtainSdk().findPlugin(10);
        // The user data is read from the original order and reused in each retry map.
        final String userData = order.getUserData();
        HashMap<String, String> orderMap = AdActivityCallback.toMap(order);
        // Cancel sends an analytics event when there are order parameters, marks the order status
        // 2, tells the SDK and closes the dialog.
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> orderTempInfo = OrderPayManager.this.getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 151), az.usqMLhOfmfDTwW());
                    hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 237), az.uqkLyHI());
                    // Fields missing from orderInfo are put into the event as null values.
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 230), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 31)));
                    hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 239), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 186)));
                    hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 142), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 92)));
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 12), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 147)));
                    hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 216), orderTempInfo.get(Base64DecryptUtils.decrypt(new byte[]{}, 25)));
                    hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 247), orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 87)));
                    String extra = orderTempInfo.get(HexDecryptUtils.decrypt(new byte[]{}, 186));
                    // The extra data is parsed into the event. A parse failure is logged and the
                    // event is still sent without it.
                    if (extra != null && extra.length() > 0) {
                        try {
                            hashMap.putAll(PrefsStore.parseStringMap(extra));
                        } catch (Exception e) {
                            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 85), Base64DecryptUtils.decrypt(new byte[]{}, 161) + e.toString());
                        }
                    }
                    AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getContext(), Base64DecryptUtils.decrypt(new byte[]{}, 73), hashMap);
                }
                // The original order object gets status 2 before the SDK is notified of the
                // result.
                order.setStatus(2);
                GameSdkManager.obtainSdk().notifyPayResult(order);
                dialog.dismiss();
            }
        });
        int enabledCount = 0;
        if (firstPlugin != null && firstPlugin.isRunning()) {
            // Each retry order is a new object built from the map of the original, so setting pay
            // mode 2 and the channel's pay type leaves the original order unchanged.
            final AdActivityCallback retryOrder = new AdActivityCallback(orderMap);
            retryOrder.setPayMode(2);
            retryOrder.setPayType(11);
            // A click closes the dialog and starts the payment through the JSON path with the
            // retry order's id, price, pay type and description plus the original user data.
            dialog.setFirstPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Map<String, Object> map = new HashMap<>();
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 112), retryOrder.getPayId());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 192), retryOrder.getPrice());
                    map.put(HexDecryptUtils.decrypt(new byte[]{}, 70), userData);
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 72), retryOrder.getPayType());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 80), retryOrder.getOrderDesc());
                    OrderPayManager.this.orderPay(map);
                }
            });
            // Counts the available channels, which decides below whether a dialog is needed.
            enabledCount = 1;
        } else {
            firstType = 0;
        }
        if (secondPlugin != null && secondPlugin.isRunning()) {
            final AdActivityCallback retryOrder = new AdActivityCallback(orderMap);
            retryOrder.setPayMode(2);
            retryOrder.setPayType(10);
            dialog.setSecondPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Map<String, Object> map = new HashMap<>();
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 46), retryOrder.getPayId());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 72), retryOrder.getPrice());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 64), userData);
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 23), retryOrder.getPayType());
                    map.put(Base64DecryptUtils.decrypt(new byte[]{}, 216), retryOrder.getOrderDesc());
                    OrderPayManager.this.orderPay(map);
                }
            });
            enabledCount++;
        } else {
            payType = firstType;
        }
        // Several channels: let the user choose; a single one: pay with it directly; none: the order fails as on cancel
        if (enabledCount > 1) {
            dialog.show();
        } else if (enabledCount == 1) {
            // With one channel the dialog is never shown and its listener never runs. The payment
            // starts with the original order's fields and the single available pay type.
            GameSdk.startPay(order.getPayId(), order.getPrice(), payType, order.getOrderDesc(), order.getCpParam());
        } else {
            // With no running channel, the order fails in the same way as a cancel, but no
            // analytics event is sent.
            order.setStatus(2);
            GameSdkManager.obtainSdk().notifyPayResult(order);
        }
    }

    /**
     * Records order parameters as strings. The per-unit value depends on i4. When i4 is 0, i2 is
     * stored whole under one key. Otherwise i2 / i4 is stored under another key, using integer
     * division. For example, 600 and 3 give "200", while 10 and 3 give "3".
     */
    private HashMap<String, String> buildParams(int i, int i2, int i3, String str, String str2, int i4, String str3, String str4) {
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 224));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 120), "" + i);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 59), "" + i2);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 142), str3);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 163), "" + i3);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 122), str);
        hashMap.put(HexDecryptUtils.decrypt(new byte[]{}, 55), str2);
        String key;
        String value;
        if (i4 != 0) {
            value = "" + (i2 / i4);
            key = Base64DecryptUtils.decrypt(new byte[]{}, 79);
        } else {
            value = "" + i2;
            key = HexDecryptUtils.decrypt(new byte[]{}, 46);
        }
        hashMap.put(key, value);
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 209), "" + i4);
        // String concatenation stores a null str4 as the text "null", while str3 is stored as
        // given and may be null.
        hashMap.put(Base64DecryptUtils.decrypt(new byte[]{}, 134), "" + str4);
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 128), HexDecryptUtils.decrypt(new byte[]{}, 70));
        return hashMap;
    }

    /**
     * orderInfo is emptied first, so a trade-id listener still waiting files nothing after this
     * call. The saved parameters for order id str are returned, or null if there are none.
     */
    public HashMap<String, String> getPayGiftParam(String str, boolean z) {
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 32) + str);
        this.orderInfo.clear();
        HashMap<String, HashMap<String, String>> hashMap2 = this.payMap;
        if (hashMap2 == null || hashMap2.isEmpty()) {
            // Saved entries are loaded only when the map is null or empty. If the stored map is
            // also absent, the method returns null before any lookup.
            this.payMap = PrefsStore.getNestedMap(Base64DecryptUtils.decrypt(new byte[]{}, 55));
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 165), HexDecryptUtils.decrypt(new byte[]{}, 143));
            if (this.payMap == null) {
                return null;
            }
        }
        HashMap<String, String> hashMap3 = this.payMap.get(str);
        // When z is true, the entry is removed and the remaining entries are written back, even if
        // none remain. The value returned is the entry read before the removal.
        if (z) {
            LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 192), HexDecryptUtils.decrypt(new byte[]{}, 56) + str);
            this.payMap.remove(str);
            HashMap<String, JSONObject> hashMap4 = new HashMap<>();
            for (String next : this.payMap.keySet()) {
                hashMap4.put(next, new JSONObject(this.payMap.get(next)));
            }
            PrefsStore.putMap(HexDecryptUtils.decrypt(new byte[]{}, 7), hashMap4);
        }
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 207), HexDecryptUtils.decrypt(new byte[]{}, 120) + this.payMap.size());
        return hashMap3;
    }

    /**
     * Runs the query on a new thread and blocks the calling thread on the latch until it finishes.
     * The latch counts down in finally, so the wait ends even after a JSON error, and in that case
     * null is returned.
     */
    public String getUnshippedOrderList() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                List<Payload> listUnshipped = OrderStore.getInstance().listUnshipped();
                try {
                    // With no unshipped orders, the result holds -1 and an empty array. Otherwise
                    // it holds 200 and one object per order, with seven fields copied from each
                    // Payload.
                    if (listUnshipped == null || listUnshipped.size() == 0) {
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 112), -1);
                        jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 134), new JSONArray());
                    } else {
                        JSONArray jSONArray = new JSONArray();
                        for (int i = 0; i < listUnshipped.size(); i++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 94), listUnshipped.get(i).getTitle());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 157), listUnshipped.get(i).getAuthor());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 104), listUnshipped.get(i).getLink());
                            jSONObject2.put(Base64DecryptUtils.decrypt(new byte[]{}, 11), listUnshipped.get(i).getSummary());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 70), listUnshipped.get(i).getContent());
                            jSONObject2.put(Base64DecryptUtils.decrypt(new byte[]{}, 63), listUnshipped.get(i).getCategory());
                            jSONObject2.put(Base64DecryptUtils.decrypt(new byte[]{}, 70), listUnshipped.get(i).getSource());
                            // The array index matches the list position, so the JSON keeps the
                            // order of listUnshipped.
                            jSONArray.put(i, jSONObject2);
                        }
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 168), 200);
                        jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 94), jSONArray);
                    }
                    strArr[0] = jSONObject.toString();
                } catch (JSONException e) {
                    LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 109), Base64DecryptUtils.decrypt(new byte[]{}, 233) + e.toString());
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            // If the waiting thread is interrupted, the wait ends early and the result may still
            // be null.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 109), HexDecryptUtils.decrypt(new byte[]{}, 180) + strArr[0]);
        return strArr[0];
    }

    /**
     * The asynchronous form of getUnshippedOrderList. The caller returns at once and the result
     * goes to unshippedCallback with state 0 for empty, 1 for found or -1 when building the JSON
     * failed.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                List<Payload> listUnshipped = OrderStore.getInstance().listUnshipped();
                int state;
                try {
                    if (listUnshipped == null || listUnshipped.size() == 0) {
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 206), -1);
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 105), new JSONArray());
                        state = 0;
                    } else {
                        JSONArray jSONArray = new JSONArray();
                        for (int i = 0; i < listUnshipped.size(); i++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(Base64DecryptUtils.decrypt(new byte[]{}, 5), listUnshipped.get(i).getTitle());
                            jSONObject2.put(Base64DecryptUtils.decrypt(new byte[]{}, 215), listUnshipped.get(i).getAuthor());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 194), listUnshipped.get(i).getLink());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 193), listUnshipped.get(i).getSummary());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 135), listUnshipped.get(i).getContent());
                            jSONObject2.put(HexDecryptUtils.decrypt(new byte[]{}, 142), listUnshipped.get(i).getCategory());
                            jSONObject2.put(Base64DecryptUtils.decrypt(new byte[]{}, 187), listUnshipped.get(i).getSource());
                            jSONArray.put(i, jSONObject2);
                        }
                        jSONObject.put(HexDecryptUtils.decrypt(new byte[]{}, 168), 200);
                        jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 40), jSONArray);
                        state = 1;
                    }
                    LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 144), HexDecryptUtils.decrypt(new byte[]{}, 110) + jSONObject.toString());
                    if (OrderPayManager.this.unshippedCallback != null) {
                        OrderPayManager.this.unshippedCallback.onUnshippedResult(state, jSONObject.toString());
                    }
                    // Returning here keeps the error path below from running after a successful
                    // report.
                    return;
                } catch (JSONException ignored) {
                }
                // Building the list failed: report an empty result
                try {
                    // The fallback result reports -1 and an empty array.
                    JSONObject errorResult = new JSONObject();
                    errorResult.put(Base64DecryptUtils.decrypt(new byte[]{}, 232), -1);
                    errorResult.put(Base64DecryptUtils.decrypt(new byte[]{}, 121), new JSONArray());
                    if (OrderPayManager.this.unshippedCallback != null) {
                        OrderPayManager.this.unshippedCallback.onUnshippedResult(-1, errorResult.toString());
                    }
                } catch (JSONException ignored) {
                }
            }
        }).start();
    }

    public void setUnshippedCallback(UnshippedCallback unshippedCallback2) {
        // Replaces any earlier callback. Passing null stops results from being delivered.
        this.unshippedCallback = unshippedCallback2;
    }

    /**
     * Stores a snapshot of the parameters under order id str. An existing entry with the same id
     * is replaced. Saved entries are loaded first if the in-memory map is null or empty, and a new
     * map is used when nothing is stored.
     */
    public void putPayMap(String str, HashMap<String, String> hashMap) {
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 253), HexDecryptUtils.decrypt(new byte[]{}, 39));
        if (this.payMap == null || this.payMap.isEmpty()) {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 59), Base64DecryptUtils.decrypt(new byte[]{}, 151));
            this.payMap = PrefsStore.getNestedMap(HexDecryptUtils.decrypt(new byte[]{}, 137));
            if (this.payMap == null) {
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 196), Base64DecryptUtils.decrypt(new byte[]{}, 208));
                this.payMap = new HashMap<>();
            } else {
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 118), HexDecryptUtils.decrypt(new byte[]{}, 65));
            }
        }
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 195), Base64DecryptUtils.decrypt(new byte[]{}, 206));
        // HashMap.clone copies the mapping, so later changes to orderInfo do not change the stored
        // entry.
        HashMap hashMap2 = (HashMap) hashMap.clone();
        this.payMap.put(str, hashMap2);
        HashMap<String, JSONObject> hashMap3 = new HashMap<>();
        // Every entry is turned into a JSONObject and the whole map is written again, not just the
        // new entry.
        for (String next : this.payMap.keySet()) {
            hashMap3.put(next, new JSONObject(this.payMap.get(next)));
        }
        if (!hashMap3.isEmpty()) {
            PrefsStore.putMap(HexDecryptUtils.decrypt(new byte[]{}, 216), hashMap3);
        }
    }

    public HashMap<String, String> getOrderTempInfo() {
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 112), Base64DecryptUtils.decrypt(new byte[]{}, 192));
        // Returns the live map, not a copy, so a caller that changes it changes the manager's
        // state.
        return this.orderInfo;
    }

    public void clearOrderTempInfo() {
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 50), Base64DecryptUtils.decrypt(new byte[]{}, 165));
        this.orderInfo.clear();
    }

    /**
     * Looks up a record on a new thread and blocks the caller until it finishes. Returns "" when
     * no record exists, or JSON with five of the record's fields. Returns null after a JSON error
     * or an interrupted wait.
     */
    public String consumeOrderLocked(final String str) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Record findRecord = OrderStore.getInstance().findRecord(str);
                    if (findRecord == null) {
                        strArr[0] = "";
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 254), findRecord.getLabel());
                    jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 137), findRecord.getCode());
                    jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), findRecord.isVisible());
                    jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 246), findRecord.getUrl());
                    jSONObject.put(Base64DecryptUtils.decrypt(new byte[]{}, 172), findRecord.getPosition());
                    strArr[0] = jSONObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 28), HexDecryptUtils.decrypt(new byte[]{}, 50) + strArr[0]);
        return strArr[0];
    }

    public static HashMap peekOrderInfo(OrderPayManager orderPayManager) {
        // Gives code outside the class direct access to the live orderInfo map.
        return orderPayManager.orderInfo;
    }

    public static UnshippedCallback peekUnshippedCallback(OrderPayManager orderPayManager) {
        // Returns the callback currently set, which may be null.
        return orderPayManager.unshippedCallback;
    }
}
