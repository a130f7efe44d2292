package com.eventsdk;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for an outside event SDK (com.eventsdk), not served by any registry.
 * There is no event server here: each event is written to the log under the tag "EventAgent".
 */
public class EventAgent {

    public static void onEvent(String eventName, Map<String, Object> params) {
        Log.i("EventAgent", "onEvent " + eventName + " " + params);
    }
}
