// Stand-in for the OneTrack analytics SDK's internal logger (outside code): writes to android.util.Log.
// debugEnabled/debugMode turn on the SDK's extra debug output; isDebug is its test mode (no upload delay).
package com.xiaomi.onetrack.util;

import android.util.Log;

public class Logger {
    public static volatile boolean debugEnabled;
    public static volatile boolean debugMode;
    public static volatile boolean isDebug;

    public static String buildTag(String tag) {
        return "OneTrack-" + tag;
    }

    public static String tag(String tag) {
        return buildTag(tag);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
