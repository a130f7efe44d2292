/*
 * Three event-reporting methods with the same signature; SessionService sends all three to one
 * dispatcher call.
 */
package app.service.components;

import android.content.Context;

import java.util.HashMap;

/**
 * 统计服务：上报事件
 */
public interface AnalyticsService {

    void track(Context context, String event, HashMap<String, String> params);

    void reportEvent(Context context, String event, HashMap<String, String> params);

    void sendEvent(Context context, String event, HashMap<String, String> params);
}
