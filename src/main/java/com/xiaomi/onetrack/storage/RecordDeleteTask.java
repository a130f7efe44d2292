/*
 * Runnable that deletes matching rows from one table through the writable database of
 * ConfigManager's helper. The key is bound as the single selection argument rather than joined
 * into the SQL text.
 */
package com.xiaomi.onetrack.storage;

import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * 记录删除任务
 */
public class RecordDeleteTask implements Runnable {
    public final String key;
    public final ConfigManager store;

    public RecordDeleteTask(ConfigManager store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public void run() {
        try {
            SQLiteDatabase db = ConfigManager.getDbHelper(store).getWritableDatabase();
            String whereClause = HexDecryptUtils.decrypt(new byte[]{}, 250);
            db.delete(HexDecryptUtils.decrypt(new byte[]{}, 214), whereClause, new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
