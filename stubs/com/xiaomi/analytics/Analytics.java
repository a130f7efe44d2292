package com.xiaomi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi Analytics SDK: entry point that hands out one tracker per id.
 */
public class Analytics {
    private static Analytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();
    boolean debug;

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String id) {
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            tracker = new Tracker(id);
            trackers.put(id, tracker);
        }
        return tracker;
    }

    public void setDebugOn(boolean on) {
        debug = on;
    }
}
