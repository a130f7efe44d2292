/*
 * Runnable that calls the static ReportUploader.uploadItem with the item name it was created with.
 */
package com.xiaomi.onetrack.storage;

/**
 * 延迟消息到达后同步该事件配置项
 */
public class ResponseTask implements Runnable {
    public final ReportUploader.ResponseHandler handler;
    public final String itemName;

    public ResponseTask(ReportUploader.ResponseHandler handler, String itemName) {
        this.handler = handler;
        this.itemName = itemName;
    }

    @Override
    public void run() {
        ReportUploader.uploadItem(itemName);
    }
}
