// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.state;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestState {
    public static final AtomicInteger retryCount = new AtomicInteger();
    public static volatile int maxRetryCount = 3;
    public static volatile boolean enabled;
    /** Set when a config arrived. */
    public static volatile boolean received;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Requests are on and no config has come yet. */
    public static boolean isPending() {
        return enabled && !received;
    }
}
