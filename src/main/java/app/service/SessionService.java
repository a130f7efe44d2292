/*
 * Implements AnalyticsService by passing each of its three methods unchanged to the
 * AnalyticsDispatcher singleton's event call, so track, reportEvent and sendEvent behave the same.
 * ServiceRegistry creates it reflectively from SERVICE_IMPLS, so it needs a public no-argument
 * constructor.
 */
package app.service;

import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;
import com.talmetec.dispatch.AnalyticsDispatcher;

import app.service.components.AnalyticsService;

import java.util.HashMap;

/**
 * 统计服务（ServiceLocator.session）：事件交给AnalyticsDispatcher分发到各统计插件
 */
@ServiceImpl
public class SessionService implements AnalyticsService {

    @Override
    public void track(Context context, String event, HashMap<String, String> params) {
        AnalyticsDispatcher.getInstance().event(context, event, params);
    }

    @Override
    public void reportEvent(Context context, String event, HashMap<String, String> params) {
        AnalyticsDispatcher.getInstance().event(context, event, params);
    }

    @Override
    public void sendEvent(Context context, String event, HashMap<String, String> params) {
        AnalyticsDispatcher.getInstance().event(context, event, params);
    }
}
