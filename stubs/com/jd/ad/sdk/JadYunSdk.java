// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk;

import android.content.Context;

public class JadYunSdk {
    private static volatile Context context;
    private static volatile String appId;
    private static volatile String serverUrl;

    /** What the SDK's init does; the server url is a setting (the JD server is not here). */
    public static void init(Context context, String appId, String serverUrl) {
        JadYunSdk.context = context.getApplicationContext();
        JadYunSdk.appId = appId;
        JadYunSdk.serverUrl = serverUrl;
    }

    public static Context getContext() { return context; }
    public static String getAppId() { return appId; }
    public static String getServerUrl() { return serverUrl; }
}
