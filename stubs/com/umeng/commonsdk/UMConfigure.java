package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng common SDK (com.umeng.commonsdk), not served by any registry.
 * It keeps the settings it is given; there is no Umeng server, so no ZID is ever assigned.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static String appKey;
    static String channel;
    static boolean logEnabled;
    static boolean processEvent;

    public static void preInit(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
        Log.i("Umeng", "preInit " + key + " " + channelId);
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelId;
        Log.i("Umeng", "init " + key + " " + channelId + " " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    /** The ZID comes from the Umeng server, which is not here: none is assigned. */
    public static String getUmengZID(Context context) {
        return "";
    }
}
