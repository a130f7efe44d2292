package com.reyun.tracking.sdk;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk), not served by any registry.
 * There is no Reyun server here: each call is written to the log under the tag "Reyun".
 */
public class Tracking {
    static Application application;
    static String appKey;
    static String channelId;
    static boolean debugMode;

    private static void log(String message) {
        Log.i("Reyun", message);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initWithKeyAndChannelId(Application app, String key, String channel) {
        application = app;
        appKey = key;
        channelId = channel;
        log("init " + key + " " + channel);
    }

    /** The id this SDK reports the device under: the device's android id, once the SDK has started. */
    public static String getDeviceId() {
        if (application == null) {
            return "";
        }
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("register " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        log("payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setEvent(String eventName, Map<String, String> params) {
        log("event " + eventName + " " + params);
    }

    public static void exitSdk() {
        log("exit");
        application = null;
    }
}
