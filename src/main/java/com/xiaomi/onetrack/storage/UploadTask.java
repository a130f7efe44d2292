/*
 * Runnable wrapper, so ReportUploader.uploadItem for one item name can run on another thread.
 */
package com.xiaomi.onetrack.storage;

/**
 * 后台同步一个事件配置项
 */
public class UploadTask implements Runnable {
    public final String itemName;

    public UploadTask(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public void run() {
        ReportUploader.uploadItem(itemName);
    }
}
