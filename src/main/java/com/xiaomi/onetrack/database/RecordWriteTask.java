/*
 * Runnable that defers one RecordFileStore.writeRecord call for a channel and record, so the
 * caller's thread does not do the write.
 */
package com.xiaomi.onetrack.database;

/**
 * 在后台线程写入一条缓存记录
 */
public class RecordWriteTask implements Runnable {
    public final String channelId;
    public final String record;

    public RecordWriteTask(String channelId, String record) {
        this.channelId = channelId;
        this.record = record;
    }

    @Override
    public void run() {
        RecordFileStore.writeRecord(channelId, record);
    }
}
