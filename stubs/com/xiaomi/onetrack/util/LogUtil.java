// Stand-in for the OneTrack analytics SDK's second logger (outside code): hands on to Logger.
package com.xiaomi.onetrack.util;

public class LogUtil {
    public static volatile boolean debugEnabled;

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }
}
