package com.miui.zeus.landingpage.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Xiaomi landing-page SDK (com.miui.zeus.landingpage), which no registry serves.
 * It keeps the application and the debug switch; landing pages open in the stand-in WebViewActivity.
 */
public class LandingPageSDK {

    static Application application;
    static boolean debugOn;

    public static void init(Application app) {
        application = app;
        Log.i("LandingPageSDK", "init " + app.getPackageName());
    }

    public static void setDebugOn(boolean debug) {
        debugOn = debug;
        Log.i("LandingPageSDK", "setDebugOn " + debug);
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }
}
