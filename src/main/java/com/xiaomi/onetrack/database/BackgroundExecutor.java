/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread. The
 * thread is created the first time ensureStarted or post is called. The static handler is the
 * shared state, and post calls ensureStarted first, so callers need no separate setup step.
 */
package com.xiaomi.onetrack.database;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * 后台单线程 Handler
 */
public class BackgroundExecutor {
    private static String threadName = HexDecryptUtils.decrypt(new byte[]{}, 217);
    private static Handler handler;
    private static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 90);

    public static void ensureStarted() {
        // The outer null test skips locking once started; the inner test under the class lock
        // stops two racing first callers from each starting a thread.
        if (handler == null) {
            synchronized (BackgroundExecutor.class) {
                if (handler == null) {
                    Log.d(HexDecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 165) + Thread.currentThread().getId());
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    // getLooper waits until the started thread has prepared its Looper, so start
                    // must come before it.
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        Log.d(HexDecryptUtils.decrypt(new byte[]{}, 51), HexDecryptUtils.decrypt(new byte[]{}, 226) + Thread.currentThread().getId());
        ensureStarted();
        handler.post(runnable);
    }

}
