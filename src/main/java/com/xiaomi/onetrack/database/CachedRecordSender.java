/*
 * Drains the record file cached for the current time string. Each decoded JSON record is handed to
 * the callback as a channel id and an event string. Then the cache directory's files are deleted
 * and the uploading flag is released. RecordFileStore.uploadRecords starts this task and sets that
 * flag to true just before submitting it.
 */
package com.xiaomi.onetrack.database;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.api.EventCallback;
import com.xiaomi.onetrack.util.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * 读取临时文件缓存的事件记录并交给回调处理
 */
public final class CachedRecordSender implements Runnable {

    public final EventCallback callback;

    public CachedRecordSender(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<JSONObject> records = RecordFileStore.readRecords();
            // readRecords returns null when the file does not exist. Otherwise it returns at most
            // the file's last 100 records.
            if (records != null && records.size() > 0) {
                for (JSONObject data : records) {
                    String channelId = data.optString(Base64DecryptUtils.decrypt(new byte[]{}, 121));
                    String event = data.optString(HexDecryptUtils.decrypt(new byte[]{}, 70));
                    callback.onRecord(channelId, event);
                }
            }
            // Passing true deletes every regular file in the cache directory, not only those from
            // earlier dates. This step also runs when no records were read.
            RecordFileStore.clearRecords(true);
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 216), HexDecryptUtils.decrypt(new byte[]{}, 24) + e.toString());
        }
        // This sits after the try/catch, so the flag is cleared even when reading, the callback or
        // clearing throws. Without it isWritable would stay false and uploadRecords would never
        // start another sender.
        RecordFileStore.setUploading(false);
    }
}
