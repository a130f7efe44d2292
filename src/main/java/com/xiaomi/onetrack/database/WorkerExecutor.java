/*
 * Runs posted Runnables in posting order on its own lazily started HandlerThread, separate from
 * BackgroundExecutor's. Work on one executor never waits behind work queued on the other.
 */
package com.xiaomi.onetrack.database;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.lib.string.decrypt.HexDecryptUtils;

public class WorkerExecutor {
    private static Handler handler;
    private static String threadName = HexDecryptUtils.decrypt(new byte[]{}, 79);
    private static final String tag = HexDecryptUtils.decrypt(new byte[]{}, 201);

    /**
     * The check-lock-recheck ensures only one thread is created, even when several callers post
     * concurrently before the first start.
     */
    private static void ensureStarted() {
        if (handler == null) {
            synchronized (WorkerExecutor.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());

                }
            }
        }
    }

    public static void post(Runnable runnable) {
        ensureStarted();
        handler.post(runnable);
    }
}
