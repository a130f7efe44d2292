/*
 * Static holder that init fills and the rest of the SDK reads. Both fields are volatile, so values
 * set on one thread are seen on others, and the context and configuration getters return null
 * until init runs.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

/**
 * 持有 OneTrack 初始化时传入的 Context 与配置
 */
public class ContextProvider {
    private static volatile Context appContext;
    private static volatile Configuration configuration;

    public static void init(Context context, Configuration config) {
        // Keeps the application context rather than the caller's, so a passed activity is not
        // retained.
        appContext = context.getApplicationContext();
        configuration = config;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static String getPackageName() {
        // Unlike getAppId there is no null check, so this needs init to have run.
        return appContext.getPackageName();
    }

    public static String getSdkVersionName() {
        return OneTrack.SDK_VERSION_NAME;
    }

    public static String getAppId() {
        return configuration == null ? null : configuration.getAppId();
    }
}
