/*
 * Fetches tokens at most once per RetryHandler: compareAndSet on its registered flag lets only the
 * first run through, and later runs do nothing.
 */
package com.xiaomi.onetrack.database;

import com.xiaomi.onetrack.crypto.ConfigManager;

/**
 * 首次启动上传时, 先取上传密钥
 */
public class StartTask implements Runnable {
    public final RetryHandler handler;

    public StartTask(RetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (RetryHandler.getRegistered(handler).compareAndSet(false, true)) {
            ConfigManager.getInstance().getTokens();
        }
    }
}
