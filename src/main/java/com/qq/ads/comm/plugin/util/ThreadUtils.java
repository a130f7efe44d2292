/*
 * Both methods queue work on one Handler bound to the main looper, so it runs on the main thread
 * even when posted from another thread.
 */
package com.qq.ads.comm.plugin.util;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
