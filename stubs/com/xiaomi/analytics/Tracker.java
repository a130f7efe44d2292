package com.xiaomi.analytics;

import android.util.Log;

/**
 * Stand-in for the Xiaomi Analytics SDK: a tracker sends actions. There is no analytics server
 * here, so the action is written to the log under the tag "XiaomiAnalytics".
 */
public class Tracker {
    final String id;

    Tracker(String id) {
        this.id = id;
    }

    public void track(String configKey, Action action) {
        track(configKey, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String configKey, Action action, LogEvent.IdType idType) {
        Log.i("XiaomiAnalytics", "track " + id + " " + configKey + " " + idType + " " + action);
    }
}
