/*
 * Runnable that saves one batch of events through ConfigManager.saveEntries on whichever thread
 * runs it. When debug logging is on, it logs the whole list first.
 */
package com.xiaomi.onetrack.storage;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

/**
 * 批量保存任务
 */
public class BatchInsertTask implements Runnable {
    /**
     * The constructor stores the caller's list reference unchanged, so changes the caller makes
     * before run executes are part of what gets saved.
     */
    public final ArrayList events;
    public final ConfigManager store;

    public BatchInsertTask(ConfigManager store, ArrayList events) {
        this.store = store;
        this.events = events;
    }

    @Override
    public void run() {
        if (Logger.isDebug) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 83) + events);
        }
        ConfigManager.saveEntries(store, events);
    }
}
