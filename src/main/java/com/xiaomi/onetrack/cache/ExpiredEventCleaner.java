/*
 * Deletes stored events older than a cutoff of midnight seven days back, as a Runnable. It locks
 * on the database helper it gets from EventStore, so other code that synchronizes on that same
 * object waits until cleanup ends. It then queries for rows matching the cutoff, deletes them only
 * if any exist, and logs the remaining event count when debug logging is on.
 */
package com.xiaomi.onetrack.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.util.Calendar;

/**
 * 删除过期日志
 */
public class ExpiredEventCleaner implements Runnable {
    public final EventStore dbHelper;

    public ExpiredEventCleaner(EventStore dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public void run() {
        // Every database step below runs under this lock, and the finally block closes the cursor
        // before the lock is released.
        synchronized (EventStore.getDbHelper(dbHelper)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventStore.getDbHelper(dbHelper).getWritableDatabase();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Subtracting 7 from DAY_OF_YEAR relies on the lenient Calendar to roll back
                // across a year boundary; for example, day 3 becomes day -4, which normalizes to
                // late December of the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                // Hour, minute and second are zeroed, but milliseconds are left as they were, so
                // the cutoff keeps the current millisecond value.
                calendar.set(Calendar.SECOND, 0);

                long time = calendar.getTimeInMillis();
                String selection = HexDecryptUtils.decrypt(new byte[]{}, 115);
                String[] selectionArgs = new String[]{Long.toString(time)};
                cursor = db.query(HexDecryptUtils.decrypt(new byte[]{}, 227),
                        new String[]{}, selection,
                        selectionArgs, null, null, Base64DecryptUtils.decrypt(new byte[]{}, 184));
                // The delete runs only when the query matched at least one row, so an empty match
                // causes no write.
                if (cursor.getCount() != 0) {
                    int delCount = db.delete(HexDecryptUtils.decrypt(new byte[]{}, 8), selection, selectionArgs);
                    Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 72) + delCount);
                }
                if (Logger.debugEnabled) {
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 60),
                            HexDecryptUtils.decrypt(new byte[]{}, 201) + dbHelper.getEventCount());
                }
            } catch (Exception e) {
                // Any exception is logged as a warning and not rethrown, so the caller of run
                // never sees it.
                Logger.warn(HexDecryptUtils.decrypt(new byte[]{}, 92), Base64DecryptUtils.decrypt(new byte[]{}, 196) + e);
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
    }
}
