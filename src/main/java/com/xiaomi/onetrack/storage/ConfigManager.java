/*
 * Keeps configuration records in an in-memory cache keyed by event name, backed by a SQLite table
 * reached through DbHelper. Writes run in one transaction that updates the row when the name
 * already exists and inserts it otherwise, then flag the key stale. Reads through getEntry or
 * findItem reload a key from the database on the worker thread, waiting up to five seconds, when
 * it is missing from the cache or flagged stale. The typed getters take the record's extras JSON,
 * pick the array element whose type field equals filterType, and fall back to the caller's default
 * on a miss or parse failure.
 */
package com.xiaomi.onetrack.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.database.WorkerExecutor;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置信息 管理类
 * 负责配置的存储,并以事件key的形式向外界提供查询接口
 */
public class ConfigManager {
    private static final String TAG = null;
    /**
     * Cache of records by event name; only reloadEntry fills it, and only with a non-null query
     * result.
     */
    private ConcurrentHashMap<String, StoredRecord> entries = new ConcurrentHashMap<>();
    /**
     * Stale flags by event name: writeEntries sets true and a successful reloadEntry sets false. A
     * key with no flag is treated as fresh.
     */
    private ConcurrentHashMap<String, Boolean> staleKeys = new ConcurrentHashMap<>();
    private static final int MAX_PERCENT = 100;

    /**
     * The holder class is initialised by the JVM on the first getInstance call, so the private
     * constructor runs once and only then.
     */
    public static class SingletonHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private SingletonHolder() {
        }

        public static ConfigManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * Static bridge to the private dbHelper for code outside this class that holds a manager
     * reference.
     */
    public static DbHelper getDbHelper(ConfigManager manager) {
        return manager.dbHelper;
    }


    private DbHelper dbHelper;


    /**
     * 构造方法
     */
    private ConfigManager() {
        //获取需要的context
        Context context = ContextProvider.getContext();
        // The helper is built from whatever context ContextProvider returns at the moment the
        // singleton is first touched.
        this.dbHelper = new DbHelper(context);
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Static bridge into the private writeEntries.
     */
    public static void saveEntries(ConfigManager manager, ArrayList list) {
        manager.writeEntries(list);
    }


    /**
     * 保存配置信息 异步
     *
     * @param entries 待保存的配置
     */
    public void saveAsync(ArrayList<StoredRecord> entries) {
        // Returns at once; the write happens when the worker runs the task, so a read made just
        // after may still see the cached record, because the stale flag is only set inside
        // writeEntries.
        BatchInsertTask batchInsertTask = new BatchInsertTask(this, entries);
        WorkerExecutor.post(batchInsertTask);

    }

    /**
     * 写入更新数据库
     *
     * @param entries 待写入的配置
     */
    private void writeEntries(ArrayList<StoredRecord> entries) {
        // Stays null if getWritableDatabase throws, so the finally block then skips
        // endTransaction.
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            // The same selection serves both the count and the update, with entry.name as its only
            // argument, so it must hold exactly one placeholder.
            String selection = HexDecryptUtils.decrypt(new byte[]{}, 164);
            for (StoredRecord entry : entries) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(Base64DecryptUtils.decrypt(new byte[]{}, 215), entry.name);
                contentValues.put(Base64DecryptUtils.decrypt(new byte[]{}, 94), entry.timestamp);
                // Extras and content are added only when non-null, so an update with a null field
                // leaves the stored column unchanged.
                if (entry.extras != null) {
                    contentValues.put(Base64DecryptUtils.decrypt(new byte[]{}, 203), entry.extras.toString());
                }
                if (entry.content != null) {
                    contentValues.put(HexDecryptUtils.decrypt(new byte[]{}, 135), entry.content);
                }
                // Upsert by counting first: a count of 1 or more leads to update, 0 leads to
                // insert. The table names for the count, update and insert each come from their
                // own decrypt call.
                long count = DatabaseUtils.queryNumEntries(database, HexDecryptUtils.decrypt(new byte[]{}, 223), selection, new String[]{entry.name});
                if (count > 0) {
                    int num = database.update(HexDecryptUtils.decrypt(new byte[]{}, 94), contentValues, selection, new String[]{entry.name});
                    Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 35), HexDecryptUtils.decrypt(new byte[]{}, 206) + num);
                } else {
                    long id = database.insert(Base64DecryptUtils.decrypt(new byte[]{}, 112), null, contentValues);
                    Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 84), HexDecryptUtils.decrypt(new byte[]{}, 21) + id);
                }
                // Marked stale inside the loop, before commit; if the batch later rolls back, the
                // next read only reloads the old row.
                staleKeys.put(entry.name, true);
            }
            // Reached only if every entry went through. Any exception skips it, so endTransaction
            // rolls back the whole batch and the catch just logs, with nothing thrown to the
            // caller.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 195), HexDecryptUtils.decrypt(new byte[]{}, 65), e);
        } finally {
            if (database != null) {
                try {
                    // Commits or rolls back depending on whether setTransactionSuccessful ran;
                    // errors here are logged only.
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 243), Base64DecryptUtils.decrypt(new byte[]{}, 206) + e);
                }
            }
        }
    }

    /**
     * 在工作线程中处理指定key的配置,并等待完成
     *
     * @param key 事件Key
     */
    public void clearEntry(String key) {
        // Blocks the calling thread until the delete task finishes on the worker. The FutureTask
        // carries no result. This method itself does not touch entries or staleKeys.
        RecordDeleteTask task = new RecordDeleteTask(this, key);
        FutureTask<Void> voidFutureTask = new FutureTask<>(task, null);
        WorkerExecutor.post(voidFutureTask);
        try {
            /**
             * 如果计算没有完成，则get方法阻塞，直到计算完成
             */
            voidFutureTask.get();
        } catch (Exception e) {
            // Interruption and task failures are printed and swallowed, so the caller cannot tell
            // whether the delete ran.
            e.printStackTrace();
        }
    }

    /**
     * 判断配置表中 父Key 子key  对应的值(boolean)是否为true
     *
     * @param eventKey       事件Key
     * @param filterType     filterType 事件类型
     * @param childKey       子Key
     * @param defaultBoolean 默认的boolean值
     */
    public boolean isEnabled(String eventKey, String filterType, String childKey, boolean defaultBoolean) {
        try {
            JSONObject extensionJson = findItem(eventKey, filterType);
            if (extensionJson == null) {
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 188), HexDecryptUtils.decrypt(new byte[]{}, 243));
            } else {
                // org.json getBoolean throws when childKey is missing or not a boolean or
                // "true"/"false" string; the catch then returns the default.
                return extensionJson.getBoolean(childKey);
            }
        } catch (Exception e) {
            Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 79), Base64DecryptUtils.decrypt(new byte[]{}, 239) + e.toString());
        }
        return defaultBoolean;
    }

    /**
     * 获取配置表中的String
     *
     * @param key 事件Key
     */
    public String getString(String key) {
        StoredRecord entry = getEntry(key);
        if (entry != null && entry.extras != null) {
            // Reads one fixed field of extras; optString yields "" when it is absent, matching the
            // no-record result below.
            return entry.extras.optString(Base64DecryptUtils.decrypt(new byte[]{}, 136));
        }
        return "";
    }

    /**
     * 判断配置表中 父Key 子key  对应的值
     *
     * @param eventKey      事件Key
     * @param filterType    filterType 事件类型
     * @param childKey      子Key
     * @param defaultString 默认的String值
     */
    public String getStringOrDefault(String eventKey,
                                     String filterType,
                                     String childKey,
                                     String defaultString) {
        try {
            JSONObject extensionJson = findItem(eventKey, filterType);
            if (extensionJson == null) {
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 141), HexDecryptUtils.decrypt(new byte[]{}, 247));
            } else {
                return extensionJson.getString(childKey);
            }
        } catch (Exception e) {
            Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 25), Base64DecryptUtils.decrypt(new byte[]{}, 70) + e.toString());
        }
        return defaultString;
    }

    /**
     * 判断配置表中 父Key 子key  对应的值
     *
     * @param eventKey   事件Key
     * @param filterType filterType 事件类型
     * @param childKey   子Key
     * @param defaultInt 默认的int值
     */
    public int getIntOrDefault(String eventKey,
                               String filterType,
                               String childKey,
                               int defaultInt) {
        try {
            JSONObject extensionJson = findItem(eventKey, filterType);
            if (extensionJson == null) {
                Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 228), Base64DecryptUtils.decrypt(new byte[]{}, 127));
            } else {
                // getInt coerces numeric strings and truncates decimals, e.g. 2.9 becomes 2; a
                // missing or non-numeric value throws and leads to defaultInt.
                return extensionJson.getInt(childKey);
            }
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 205), Base64DecryptUtils.decrypt(new byte[]{}, 108) + e.toString());
        }
        return defaultInt;
    }

    /**
     * 判断配置表中 父Key 子key  对应的值
     *
     * @param eventKey    事件Key
     * @param filterType  filterType 事件类型
     * @param childKey    子Key
     * @param defaultLong 默认的long值
     */
    public long getLongOrDefault(String eventKey,
                                 String filterType,
                                 String childKey,
                                 long defaultLong) {
        try {
            JSONObject extensionJson = findItem(eventKey, filterType);
            if (extensionJson == null) {
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 233), Base64DecryptUtils.decrypt(new byte[]{}, 140));
            } else {
                // Same coercion as getInt but into a long, so values beyond the int range survive
                // here.
                return extensionJson.getLong(childKey);
            }
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 201) + e.toString());
        }
        return defaultLong;
    }

    /**
     * 判断配置表中 父Key 子key  对应的值
     *
     * @param eventKey       事件Key
     * @param filterType     filterType 事件类型
     * @param childKey       子Key
     * @param defaultBoolean 默认的double值
     */
    public double getDoubleOrDefault(String eventKey,
                                     String filterType,
                                     String childKey,
                                     double defaultBoolean) {
        try {
            JSONObject extensionJson = findItem(eventKey, filterType);
            if (extensionJson == null) {
                Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 39), HexDecryptUtils.decrypt(new byte[]{}, 77));
            } else {
                // A missing or non-numeric value throws and returns the supplied default.
                return extensionJson.getDouble(childKey);
            }
        } catch (Exception e) {
            Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 138), Base64DecryptUtils.decrypt(new byte[]{}, 253) + e.toString());
        }
        return defaultBoolean;
    }

    /**
     * 抓取配置表的值
     *
     * @param eventKey 事件Key
     */
    public StoredRecord getEntry(String eventKey) {
        Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 252), Base64DecryptUtils.decrypt(new byte[]{}, 190) + eventKey);
        // Null or empty keys return null without touching the cache or the database.
        if (TextUtils.isEmpty(eventKey)) {
            return null;
        }

        Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 201), Base64DecryptUtils.decrypt(new byte[]{}, 241) + staleKeys + HexDecryptUtils.decrypt(new byte[]{}, 37) + entries.get(eventKey));
        try {
            // Reloads on a cache miss or a true stale flag. If the reload yields null, the old
            // record stays cached and the flag stays true, so every later call queries the
            // database again.
            if (entries.get(eventKey) == null) {
                reloadEntry(eventKey);
            } else if (staleKeys.containsKey(eventKey) && staleKeys.get(eventKey)) {
                reloadEntry(eventKey);
            }
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 97), HexDecryptUtils.decrypt(new byte[]{}, 100) + e.getMessage());
        }
        return entries.get(eventKey);
    }

    /**
     * 抓取配置表的值
     *
     * @param key 事件Key
     */
    public String getValue(String key) {
        StoredRecord entry = getEntry(key);
        if (entry != null) {
            // Returns content as cached, which can be null when a record exists; "" only means no
            // record was found.
            return entry.content;
        }
        return "";
    }

    /**
     * 获取配置表中的int值
     *
     * @param key 事件Key
     */
    public int getInt(String key) {
        StoredRecord entry = getEntry(key);
        if (entry != null && entry.extras != null) {
            // Yields 0 both when the field is absent and when no record exists.
            return entry.extras.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 10));
        }
        return 0;

    }

    /**
     * 重新从数据库中抓取事件Key的数据
     *
     * @param key 事件Key
     */
    public void reloadEntry(String key) {
        RecordQueryTask getConfigTask = new RecordQueryTask(this, key);
        FutureTask<StoredRecord> configFutureTask = new FutureTask<>(getConfigTask);
        WorkerExecutor.post(configFutureTask);
        try {
            // Waits at most five seconds. A timeout, a failure or a null result leaves the cache
            // and the stale flag as they were; a late result from a timed-out task is never
            // stored.
            StoredRecord storedRecord = configFutureTask.get(5, TimeUnit.SECONDS);
            if (storedRecord != null) {
                entries.put(key, storedRecord);
                staleKeys.put(key, false);
                if (Logger.debugEnabled) {
                    Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 201), Base64DecryptUtils.decrypt(new byte[]{}, 99) + key + HexDecryptUtils.decrypt(new byte[]{}, 87) + storedRecord.toString());
                }
            }
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 44), Base64DecryptUtils.decrypt(new byte[]{}, 166) + e.toString());
        }

    }

    /**
     * Unlike the four-argument isEnabled, filterType here is a key directly in extras, not an
     * array element. Missing keys and non-boolean values give false.
     */
    public boolean isEnabled(String channel, String filterType) {
        try {
            StoredRecord bean = getEntry(channel);
            if (bean != null && bean.extras != null) {
                if (bean.extras.has(filterType)) {
                    return bean.extras.optBoolean(filterType);
                }
            }
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 90), HexDecryptUtils.decrypt(new byte[]{}, 120) + e.toString());
        }
        return false;
    }

    /**
     * 查找配置表中 父Key 下与事件类型匹配的子项
     *
     * @param eventKey   事件Key
     * @param filterType filterType 事件类型
     */
    private JSONObject findItem(String eventKey,
                                String filterType) {
        // Repeats getEntry's reload rule: reload on a miss or when the key is flagged stale.
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(filterType)) {
            return null;
        }
        try {
            //缓存中没有或已标记为过期时,从数据库重新加载
            if (entries.get(eventKey) == null) {
                reloadEntry(eventKey);
            } else if (staleKeys.containsKey(eventKey) && staleKeys.get(eventKey)) {
                reloadEntry(eventKey);
            }

            StoredRecord storedRecord = entries.get(eventKey);
            if (storedRecord == null || storedRecord.extras == null) {
                return null;
            }
            JSONArray extensionJsonArray = storedRecord.extras.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 233));
            if (extensionJsonArray == null) {
                return null;
            }

            // Returns the first element whose type field equals filterType, so later duplicates
            // are ignored. A non-object element makes getJSONObject throw, which ends the search
            // with null even if a later element would match.
            for (int i = 0; i < extensionJsonArray.length(); i++) {
                JSONObject extensionJson = extensionJsonArray.getJSONObject(i);
                if (TextUtils.equals(filterType, extensionJson.optString(HexDecryptUtils.decrypt(new byte[]{}, 148)))) {
                    if (Logger.debugEnabled) {
                        Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 200), Base64DecryptUtils.decrypt(new byte[]{}, 95) + (extensionJson != null ? extensionJson.toString() : ""));
                    }
                    return extensionJson;
                }
            }
        } catch (Exception e) {
            Log.e(Base64DecryptUtils.decrypt(new byte[]{}, 105), HexDecryptUtils.decrypt(new byte[]{}, 142) + e.toString());
        }
        return null;
    }

    /**
     * @param eventKey     每个大的埋点Key   event_key
     * @param extensionKey 每个大的埋点Key下的实验组(子key)extension_key
     */
    public long getLimit(String eventKey, String extensionKey) {
        /**
         * 拿需要上报的数据限额
         * 默认限额 100
         */
        if (TextUtils.isEmpty(eventKey)) {
            // 100 is also returned on an exception, or when no record exists even after a reload.
            return 100;
        }
        try {
            // Only a cache miss triggers a reload here; the stale check happens inside
            // getIntOrDefault through findItem.
            if (entries.get(eventKey) == null) {
                reloadEntry(eventKey);
            }
            if (entries.get(eventKey) != null) {
                // -1 marks "not found": no matching element, a missing field, or a non-numeric
                // value. For example, an element holding 50 returns 50, and a missing field
                // returns the record's flags. A stored -1 also falls through to flags.
                int limit = getIntOrDefault(eventKey, extensionKey, Base64DecryptUtils.decrypt(new byte[]{}, 107), -1);
                if (limit == -1) {
                    StoredRecord storedRecord = entries.get(eventKey);
                    if (storedRecord != null) {
                        Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 93), Base64DecryptUtils.decrypt(new byte[]{}, 242) + storedRecord.flags);
                        return storedRecord.flags;
                    }
                }
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 163), Base64DecryptUtils.decrypt(new byte[]{}, 178) + limit);
                return limit;
            }
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 187), HexDecryptUtils.decrypt(new byte[]{}, 64) + e.toString());
        }
        Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 38), Base64DecryptUtils.decrypt(new byte[]{}, 199));
        return 100;
    }

    /**
     * Public entry to parsePercent.
     */
    public static int getPercent(JSONObject extensionJson) {
        return parsePercent(extensionJson);
    }

    private static int parsePercent(JSONObject extensionJson) {
        int percent = 100;
        try {
            // The default is 100 when the field is absent. Out-of-range values are reset to 100,
            // e.g. 150 or -5 become 100 while 30 stays 30. A null extensionJson throws, is caught,
            // and also yields 100.
            percent = extensionJson.optInt(HexDecryptUtils.decrypt(new byte[]{}, 149), 100);
            if (percent < 0 || percent > 100) {
                percent = 100;
            }
        } catch (Exception e) {
            Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 101), HexDecryptUtils.decrypt(new byte[]{}, 246) + e.getMessage());
        }
        return percent;

    }
}
