/*
 * Looks up at most one stored record for a key and is wrapped as a Callable so an executor can run
 * it. queryRecord binds the key as the only selection argument and copies the first row's name,
 * extras, content and time columns into a StoredRecord. It closes the cursor on every exit path.
 * An Exception while querying or reading is logged and gives null. Any other Throwable reaching
 * the outer catch closes the cursor and is rethrown.
 */
package com.xiaomi.onetrack.storage;

import android.database.Cursor;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class RecordQueryTask implements Callable {
    public final ConfigManager dbHelper;
    public final String key;

    public RecordQueryTask(ConfigManager dbHelper, String key) {
        this.dbHelper = dbHelper;
        this.key = key;
    }

    public StoredRecord queryRecord() throws Exception {
        Cursor cursor = null;
        StoredRecord record = null;
        boolean failed = false;
        try {
            try {
                // The key goes in the selection arguments, so it is bound as a value rather than
                // pasted into the SQL text.
                cursor = ConfigManager
                        .getDbHelper(dbHelper)
                        .getWritableDatabase()
                        .query(
                                HexDecryptUtils.decrypt(new byte[]{}, 82),
                                null,
                                HexDecryptUtils.decrypt(new byte[]{}, 233),
                                new String[]{key},
                                null,
                                null,
                                null);
                // Column positions are looked up once by name, before the cursor is moved.
                final int columnIndexName =
                        cursor.getColumnIndex(
                                HexDecryptUtils.decrypt(new byte[]{}, 169));
                final int columnIndexExtras =
                        cursor.getColumnIndex(
                                Base64DecryptUtils.decrypt(new byte[]{}, 180));
                final int columnIndexContent =
                        cursor.getColumnIndex(
                                Base64DecryptUtils.decrypt(new byte[]{}, 249));
                final int columnIndexTimeInMillis =
                        cursor.getColumnIndex(
                                HexDecryptUtils.decrypt(new byte[]{}, 3));
                // Only the first matching row is read; any further rows are ignored.
                if (cursor.moveToNext()) {
                    record = new StoredRecord();
                    record.name = cursor.getString(columnIndexName);
                    String extrasJson = cursor.getString(columnIndexExtras);
                    // Null or empty extras text leaves extras null, and that null is what
                    // getPercent receives below.
                    if (!TextUtils.isEmpty(extrasJson)) {
                        final JSONObject extras = new JSONObject(extrasJson);
                        record.extras = extras;
                    }
                    // This depends on extras, so it must follow the parsing step above.
                    record.flags = ConfigManager.getPercent(record.extras);
                    record.content = cursor.getString(columnIndexContent);
                    record.timestamp = cursor.getLong(columnIndexTimeInMillis);
                }
            } catch (Exception e) {
                // record may already be non-null but only partly filled, for example when the
                // extras JSON fails to parse. This flag makes the method return null instead.
                failed = true;
                Logger.log(
                        HexDecryptUtils.decrypt(new byte[]{}, 110),
                        e.getMessage());
            }
        } catch (Throwable t) {
            // Reached only for Throwables the inner catch did not handle, such as Errors or a
            // failure inside its logging call.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                    Logger.log(
                            HexDecryptUtils.decrypt(new byte[]{}, 43),
                            HexDecryptUtils.decrypt(new byte[]{}, 203));
                }
            }
            throw t;
        }
        // 每种结束方式在关闭游标失败时记录各自的日志
        if (failed) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                    Logger.log(
                            HexDecryptUtils.decrypt(new byte[]{}, 103),
                            Base64DecryptUtils.decrypt(new byte[]{}, 120));
                }
            }
            return null;
        }
        // No row matched the key, so the cursor is closed and null is returned.
        if (record == null) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                    Logger.log(
                            Base64DecryptUtils.decrypt(new byte[]{}, 110),
                            Base64DecryptUtils.decrypt(new byte[]{}, 173));
                }
            }
            return null;
        }
        // Success path: the record is fully filled before the cursor is closed and it is returned.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
                Logger.log(
                        HexDecryptUtils.decrypt(new byte[]{}, 102),
                        Base64DecryptUtils.decrypt(new byte[]{}, 148));
            }
        }
        return record;
    }

    /**
     * Returns either a StoredRecord or null, typed as Object because the Callable is raw.
     */
    @Override
    public Object call() throws Exception {
        return queryRecord();
    }
}
