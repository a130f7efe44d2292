/*
 * Every public logging method routes to print with a priority: DEBUG for debug, d and
 * debugWithTag; INFO for log, logFormat, logWithTag, info and i; WARN for w; ERROR for error, e
 * and logError. The first argument is the message text even in the tag variants, and all output
 * goes under TAG.
 */
package com.qq.ads.comm.plugin.util;

import android.util.Log;

import com.qq.e.comm.plugin.net.http.Request;

import java.util.Map;

/**
 * Log helper of the plugin utilities. Every method takes a message (or a tag and a message)
 * followed by optional arguments; a trailing Throwable is logged with its stack trace.
 */
public class Logger {
    public static final String TAG = "GDT";

    private static String join(String first, Object[] args) {
        StringBuilder sb = new StringBuilder(String.valueOf(first));
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    continue;
                }
                // Throwables are skipped here and object arrays are printed by element, so
                // ("load", 3, new Object[]{"a"}, ex) yields "load 3 [a]"; a null argument prints
                // as null.
                sb.append(' ').append(arg instanceof Object[] ? java.util.Arrays.toString((Object[]) arg) : arg);
            }
        }
        return sb.toString();
    }

    private static Throwable error(Object[] args) {
        // Only a Throwable in the last position is attached; one elsewhere is left out of both the
        // text and the trace.
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    private static void print(int priority, String first, Object[] args) {
        String msg = join(first, args);
        Throwable t = error(args);
        // The stack trace follows the message on a new line, and both are written as one log
        // entry.
        Log.println(priority, TAG, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    public static void debug(String msg, Object... args) { print(Log.DEBUG, msg, args); }
    public static void d(String msg, Object... args) { print(Log.DEBUG, msg, args); }
    public static void debugWithTag(String tag, Object... args) { print(Log.DEBUG, tag, args); }
    public static void log(String msg, Object... args) { print(Log.INFO, msg, args); }
    public static void logFormat(String msg, Object... args) { print(Log.INFO, msg, args); }
    public static void logWithTag(String tag, Object... args) { print(Log.INFO, tag, args); }
    public static void info(String msg, Object... args) { print(Log.INFO, msg, args); }
    public static void i(String msg, Object... args) { print(Log.INFO, msg, args); }
    public static void w(String msg, Object... args) { print(Log.WARN, msg, args); }
    public static void error(String msg, Object... args) { print(Log.ERROR, msg, args); }
    public static void e(String msg, Object... args) { print(Log.ERROR, msg, args); }
    public static void logError(String tag, Object... args) { print(Log.ERROR, tag, args); }

    public static String describeRequest(Request request) {
        if (request == null) {
            return "null";
        }
        // Headers follow the method and URL in map iteration order, for example "GET <url> Accept:
        // text/html"; a null request prints as "null".
        StringBuilder sb = new StringBuilder().append(request.getMethod()).append(' ').append(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            sb.append(' ').append(header.getKey()).append(": ").append(header.getValue());
        }
        return sb.toString();
    }
}
