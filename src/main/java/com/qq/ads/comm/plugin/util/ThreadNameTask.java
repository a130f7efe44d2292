/*
 * Runs the background manager's pending tasks on the current thread, logging the thread name and
 * marking the manager as running for the duration.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public final class ThreadNameTask implements Runnable {

    @Override
    public void run() {
        Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 67), Thread.currentThread().getName());
        BackgroundTaskManager.setRunning(true);
        BackgroundTaskManager.runPending();
        BackgroundTaskManager.setRunning(false);
    }
}
