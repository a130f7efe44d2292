/*
 * Deletes stored events older than a cutoff at the start of the day seven days back. It then
 * recounts the store's rows and records in OneTrackConfig whether the store is empty. All of this
 * runs while holding the store's database helper as a monitor.
 */
package com.xiaomi.onetrack.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

/**
 * 删除过期数据库记录
 */
public class ExpiredRecordCleaner implements Runnable {

    public final EventStore manager;

    public ExpiredRecordCleaner(EventStore manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Locking on the helper object rather than on this task serializes the cleaner with any
        // other code that locks the same helper.
        synchronized (EventStore.getDbHelper(manager)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventStore.getDbHelper(manager).getWritableDatabase();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Subtracting 7 from DAY_OF_YEAR relies on Calendar's lenient mode to roll back
                // into the previous year. For example, on 3 January day 3 becomes -4, which
                // normalizes to a late December date.
                calendar.set(Calendar.DAY_OF_YEAR, (calendar.get(Calendar.DAY_OF_YEAR) - 7));
                // Together with minute and second set to 0, this moves the cutoff to the start of
                // that day. Milliseconds are left unchanged.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long minTime = calendar.getTimeInMillis();

                String whereClause = HexDecryptUtils.decrypt(new byte[]{}, 3);
                String[] whereArgs = new String[]{Long.toString(minTime)};
                // The query only checks whether any row matches. The same where clause and
                // argument are then reused for the delete, so both use the same cutoff.
                cursor = db.query(Base64DecryptUtils.decrypt(new byte[]{}, 229), new String[]{}, whereClause, whereArgs, null, null,
                        Base64DecryptUtils.decrypt(new byte[]{}, 198));
                if (cursor.getCount() != 0) {
                    int deleted = db.delete(HexDecryptUtils.decrypt(new byte[]{}, 16), whereClause, whereArgs);
                    Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 169), Base64DecryptUtils.decrypt(new byte[]{}, 195) + deleted);
                }
                // The count comes from the singleton store, not from the manager field.
                // setInitialized receives true only when no rows remain.
                long recordCount = EventStore.getInstance().getCount();
                OneTrackConfig.setInitialized(recordCount == 0);
                Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 64), HexDecryptUtils.decrypt(new byte[]{}, 141) + recordCount);
            } catch (Exception e) {
                // Any failure is logged as a warning, and the finally block still closes the
                // cursor.
                Logger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 72), HexDecryptUtils.decrypt(new byte[]{}, 244) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
