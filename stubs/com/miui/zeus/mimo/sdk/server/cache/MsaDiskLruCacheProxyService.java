// Stand-in for the Xiaomi MiMo ad SDK's MSA cache service (outside code). The system MSA service that
// verifies and serves cached ad files is a system service, not part of the app: each call answers "not available" (-1).
package com.miui.zeus.mimo.sdk.server.cache;

import android.app.Application;

public class MsaDiskLruCacheProxyService {

    public static final int NOT_AVAILABLE = -1;

    public MsaDiskLruCacheProxyService(Application application) {
    }

    /** Verifies a cached file by its key; 0 = verified. */
    public int a(String key) {
        return NOT_AVAILABLE;
    }

    /** Asks the service for a cached file by its key; 0 = found. */
    public int b(String key) {
        return NOT_AVAILABLE;
    }
}
