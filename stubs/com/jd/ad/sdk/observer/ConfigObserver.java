// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.observer;

import com.jd.ad.sdk.state.RequestState;

import java.util.concurrent.atomic.AtomicInteger;

public class ConfigObserver {
    public static final AtomicInteger updates = new AtomicInteger();

    /** A config arrived: the request cycle is no longer pending. */
    public static void onUpdated() {
        updates.incrementAndGet();
        RequestState.received = true;
    }
}
