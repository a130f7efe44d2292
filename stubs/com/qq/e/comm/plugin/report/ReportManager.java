// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.report;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportManager {
    /** Event ids reported so far, in order (what the SDK would upload). */
    public static final List<Integer> sent = new CopyOnWriteArrayList<>();

    private static void send(int eventId, Object source, Object[] args) {
        sent.add(eventId);
        Log.d("GDTReport", eventId + " " + source + " " + Arrays.deepToString(args));
    }

    public static void report(int eventId, Object source, Object... args) {
        send(eventId, source, args);
    }

    public static void report(ReportEvent event) {
        send(event.eventId, event.callback, new Object[]{event.viewId, event.action, event.params});
    }

    public static void reportEvent(int eventId, ReportCallback callback, Object... args) {
        send(eventId, callback, args);
    }

    public static void reportNow(int eventId, ReportCallback callback, int code, ReportParams params) {
        send(eventId, callback, new Object[]{code, params});
    }

    public static void reportDirectly(int eventId, ReportCallback callback, Object[] args) {
        send(eventId, callback, args);
    }
}
