/*
 * Starts session statistics once per process. It initialises AnalyticsReporter with the
 * application and registers lifecycle callbacks that report page start on onActivityStarted,
 * resume on onActivityResumed and stop on onActivityStopped; the other callbacks do nothing.
 */
package com.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.analytics.session.AnalyticsReporter;
import app.lifecycle.bootstrap.AppContext;

/**
 * <Pre>
 *     desc  : 启动会话统计：初始化 AnalyticsReporter，并把页面的开始、恢复、停止交给它
 * </Pre>
 */
public final class Bootstrap {

    public static boolean started = false;

    public static void start() {
        Application application = AppContext.getInstance().getApplication();
        // With no application yet, start returns without setting started, so a later call can
        // still succeed; after a success, further calls are ignored.
        if (started || application == null) {
            return;
        }
        // The flag is set before init and registration, so later calls return early and the
        // callbacks are registered only once.
        started = true;
        AnalyticsReporter.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AnalyticsReporter.getInstance().onPageStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AnalyticsReporter.getInstance().onPageResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AnalyticsReporter.getInstance().onPageStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
