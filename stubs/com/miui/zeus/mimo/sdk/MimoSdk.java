package com.miui.zeus.mimo.sdk;

import android.util.Log;

/**
 * Stand-in for the Xiaomi mimo ad SDK's entry class (com.miui.zeus.mimo.sdk), which no registry serves.
 * Called members only: the debug switch, kept and logged.
 */
public class MimoSdk {

    static boolean debugOn;

    public static void setDebugOn(boolean debug) {
        debugOn = debug;
        Log.i("MimoSdk", "setDebugOn " + debug);
    }

    public static boolean isDebugOn() {
        return debugOn;
    }
}
