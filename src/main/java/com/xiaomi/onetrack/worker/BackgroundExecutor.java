/*
 * Runs posted Runnables one at a time, in posting order, on a single HandlerThread that is started
 * the first time post is called.
 */
package com.xiaomi.onetrack.worker;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class BackgroundExecutor {
    private static String threadName = Base64DecryptUtils.decrypt(new byte[]{}, 207);
    private static Handler handler;
    private static final String threadTag = Base64DecryptUtils.decrypt(new byte[]{}, 185);

    /**
     * The check inside the lock stops two first calls made at the same time from each starting a
     * thread. Nothing in this class quits the thread's looper, so the thread keeps running once
     * started.
     */
    private static void ensureHandler() {
        if (null == handler) {
            synchronized (BackgroundExecutor.class) {
                if (null == handler) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }
}
