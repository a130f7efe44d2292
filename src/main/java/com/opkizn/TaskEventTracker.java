/*
 * Static pass-through: the event name and properties go unchanged to AnalyticsTracker.trackEvent.
 */
package com.opkizn;

import java.util.HashMap;

/**
 * <Pre>
 *     desc  : 任务完成上报成功后，把完成事件交给友盟统计
 * </Pre>
 */
public class TaskEventTracker {

    public static void trackEvents(String eventName, HashMap<String, Object> properties) {
        app.sdk.data.analytics.AnalyticsTracker.trackEvent(eventName, properties);
    }
}
