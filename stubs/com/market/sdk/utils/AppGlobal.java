package com.market.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi market SDK's global context holder (com.market.sdk.utils), which no registry serves.
 * It keeps the application context that the market SDK's other calls would use.
 */
public class AppGlobal {

    static Context context;

    public static void setContext(Application application) {
        context = application;
        Log.i("MarketSdk", "AppGlobal.setContext " + application.getPackageName());
    }

    public static Context getContext() {
        return context;
    }
}
