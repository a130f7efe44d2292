package com.qq.ads.comm.plugin.util;

import android.util.Log;

/** Logs errors of the plugin utilities. */
public class ErrorLogger {
    public static void log(String message) {
        Log.e(Logger.TAG, String.valueOf(message));
    }
}
