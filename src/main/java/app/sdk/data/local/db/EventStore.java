/*
 * Caches event JSON strings in memory and uploads them in batches, as one JSON array, to the
 * address in ConfigManager.serverUrl. uploadCachedEvents snapshots the cache under the instance
 * lock and uploads on TaskExecutor. On success it removes exactly that many records from the
 * front, and the uploading flag keeps at most one cached upload running at a time. reportEvent
 * sends one event by itself and never touches the cache.
 */
package app.sdk.data.local.db;

import android.content.Context;
import android.text.TextUtils;

import app.api.client.HttpClientManager;
import app.api.client.HttpResponse;
import app.config.store.ConfigManager;
import app.device.util.LogUtils;
import app.util.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <Pre>
 *     desc  : 会话统计的事件缓存与上传：事件记录先缓存，成批以 JSON 数组 POST 到
 *             远程配置给出的上报地址（ConfigManager.serverUrl），成功后移出缓存
 * </Pre>
 */
public class EventStore {

    public static final String TAG = "EventStore";

    public static EventStore instance;

    public Context context;
    /**
     * Kept in insertion order. Uploads take from the front while new records are appended, which
     * keeps removal by count correct.
     */
    public final List<String> records = new ArrayList<>();
    /**
     * Guarded by the instance lock. True from the snapshot until the background upload ends,
     * whether it succeeded or not.
     */
    public boolean uploading = false;

    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public synchronized void insertRecord(String eventName, String json) {
        // eventName appears only in the log line, next to the new cache size.
        records.add(json);
        LogUtils.logDebugPair(TAG, eventName + " " + records.size());
    }

    public synchronized int getCachedCount() {
        return records.size();
    }

    /**
     * 立即上报一个事件，不经缓存
     */
    public void reportEvent(String eventName, Map<String, Object> eventParams) {
        final List<String> batch = new ArrayList<>();
        // Converted on the calling thread. The upload result is ignored, so a failed immediate
        // event is not sent again.
        batch.add(new JSONObject(eventParams).toString());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                upload(batch);
            }
        });
    }

    /**
     * 上传缓存中的全部事件，成功后移出缓存
     */
    public void uploadCachedEvents() {
        final List<String> batch;
        synchronized (this) {
            // Returns early while an upload is running or the cache is empty, so overlapping timer
            // ticks do not send the same records twice.
            if (uploading || records.isEmpty()) {
                return;
            }
            uploading = true;
            // A copy, so records added during the upload are not part of this batch.
            batch = new ArrayList<>(records);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean sent = upload(batch);
                synchronized (EventStore.this) {
                    if (sent) {
                        // Removes only the sent count from the front. For example, if 5 were sent
                        // while 2 more arrived, those 2 remain. On failure, all records stay for
                        // the next try.
                        records.subList(0, batch.size()).clear();
                    }
                    uploading = false;
                }
            }
        });
    }

    public boolean upload(List<String> batch) {
        // Read on every upload, so an address that arrives later is used without a restart. An
        // empty or null address returns false without sending.
        String url = ConfigManager.getInstance().serverUrl;
        if (TextUtils.isEmpty(url)) {
            LogUtils.logDebugPair(TAG, "no upload address");
            return false;
        }
        try {
            JSONArray array = new JSONArray();
            for (String record : batch) {
                // Each record is parsed back into an object, so the body is an array of objects,
                // not of strings. One record that is not valid JSON makes the whole batch return
                // false.
                array.put(new JSONObject(record));
            }
            HttpResponse response = HttpClientManager.getInstance().postJson(url, array.toString());
            LogUtils.logDebugPair(TAG, batch.size() + " " + response.getCode());
            // Only code 200 counts as sent. Any other code, or any thrown error, leaves the
            // records cached.
            return response.getCode() == 200;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
