/*
 * Shares one Handler bound to the main looper, so runnables posted through it, delayed ones
 * included, run on the UI thread.
 */
package app.device.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public final class MainHandler {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return HANDLER;
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
