/*
 * Runs tasks on the UI thread and exposes a shared cached thread pool.
 */
package app.device;

import app.channel.DeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 * 提供线程管理和UI线程执行功能
 */
public final class ThreadUtils {
    /**
     * A cached pool creates threads without an upper limit and reuses idle ones for 60 seconds.
     */
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    static {
        Executors.newSingleThreadExecutor();
        Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 在UI线程中执行任务
     * @param runnable 要执行的任务
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // 如果当前已经在主线程中，直接执行
        if (DeviceInfo.isMainThread()) {
            // Runs synchronously, so the task finishes before runOnUiThread returns.
            runnable.run();
        } else {
            // 否则，通过Handler将任务投递到主线程执行
            SdkState.getMainHandler().post(runnable);
        }
    }
}
