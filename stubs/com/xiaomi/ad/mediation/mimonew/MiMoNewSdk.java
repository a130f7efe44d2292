// Stand-in for the Xiaomi ad mediation SDK's entry (no registry serves it). Init answers on the main thread:
// it fails without an app id and succeeds otherwise; no server is reached.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdLoads;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    /** init was called without an app id. */
    public static final int INIT_NO_APP_ID = -1;

    public static volatile boolean initialized;
    public static MIMOAdSdkConfig config;

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig sdkConfig,
                            final IMediationConfigInitListener listener) {
        config = sdkConfig;
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(INIT_NO_APP_ID);
                } else {
                    initialized = true;
                    listener.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
