/*
 * Sends named analytics events to the AnalyticsDispatcher singleton, each time passing the
 * application object from AppContext. All three reporting methods catch every Throwable and only
 * print its stack trace, so a failed report never reaches the caller. reportEvent turns arbitrary
 * parameter values into strings first, while reportEventWithMap forwards a ready string map.
 * reportDeviceInfo adds four RemoteConfig values for one fixed event name and sends every other
 * name with no parameters.
 */
package com.obvara;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.talmetec.dispatch.AnalyticsDispatcher;
import com.srfjwe.RemoteConfig;

import app.lifecycle.bootstrap.AppContext;

import java.util.HashMap;
import java.util.Map;

public final class EventReporter {

    private static boolean initialized;

    private EventReporter() {
    }

    /**
     * Builds a fresh String-to-String map, so the caller's map is never handed to the dispatcher;
     * a null params map gives an empty map rather than a skipped event.
     */
    public static void reportEvent(String eventName, Map<String, ?> params) {
        try {
            HashMap<String, String> paramsString = new HashMap<>();
            if (params != null) {
                for (String it : params.keySet()) {
                    // Concatenation with an empty string calls String.valueOf, so a value of 3
                    // becomes "3" and a null value becomes the text "null" instead of throwing.
                    paramsString.put(it, params.get(it) + "");
                }
            }
            AnalyticsDispatcher.getInstance().event(
                    AppContext.getInstance().getApplication(),
                    eventName,
                    paramsString
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike reportEvent, the same map instance the caller passed goes straight to the dispatcher
     * with no conversion, and a null map is passed through as null.
     */
    public static void reportEventWithMap(String event, HashMap<String, String> props) {
        try {
            AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event, props);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void reportDeviceInfo(String event) {
        try {
            // TextUtils.equals is null-safe, so a null event name does not throw here; it is
            // compared against a decoded constant and, when it does not match, falls to the
            // parameterless branch.
            if(TextUtils.equals(event, Base64DecryptUtils.decrypt(new byte[]{}, 5))) {
                HashMap<String, String> props = new HashMap<String, String>();
                // Each entry pairs a decoded key with the RemoteConfig value looked up under a
                // second decoded key; the four entries are built the same way.
                props.put(HexDecryptUtils.decrypt(new byte[]{}, 164), RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 235)));
                props.put(HexDecryptUtils.decrypt(new byte[]{}, 63), RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 203)));
                props.put(Base64DecryptUtils.decrypt(new byte[]{}, 113), RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 165)));
                props.put(Base64DecryptUtils.decrypt(new byte[]{}, 63), RemoteConfig.getValue(HexDecryptUtils.decrypt(new byte[]{}, 64)));
                AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event, props);
            }else {
                // Other event names use the dispatcher's two-argument overload, so no parameter
                // map is sent at all.
                AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getApplication(), event);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }


    }

    public static void checkInitialized() {
        if (!initialized) {
        }
    }
}
