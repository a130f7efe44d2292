/*
 * Stores tracking events in a local SQLite table and hands them out in batches so that retries and
 * deletions can be tracked per row. A lazily created singleton owns one DatabaseHelper, and
 * building it posts an ExpiredEventCleaner to the background executor. enqueueEvent posts each
 * Event there as a QueryTask, while insertItem writes one row per valid EventItem. queryEvents
 * returns up to 100 rows that pass shouldRetry; updateByIds and deleteByIds act on lists of row
 * ids such as those set on the returned items. Every method that touches the database, except
 * getEventCount and clearAll, locks on the helper, so database work from different threads runs
 * one call at a time.
 */
package com.xiaomi.onetrack.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.event.EventItem;
import com.xiaomi.onetrack.scheduler.EventQueryResult;
import com.xiaomi.onetrack.worker.BackgroundExecutor;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class EventStore {

    private static final String TABLE_NAME = null;
    private static final String DATABASE_NAME = null;
    private static final int SYNC_INTERVAL = 300;
    /**
     * Upper bound on how many matching rows one queryEvents call collects before it stops reading
     * the cursor.
     */
    private static final int MAX_QUERY_COUNT = 100;
    private static final int MAX_AGE_DAYS = 7;
    private static final int MAX_CACHE_SIZE = 200 * 1024;
    private static final int MAX_RETRY_LEVEL = 4;
    private static EventStore instance;
    /**
     * Created once per singleton; it is both the database handle and the monitor that the
     * synchronized blocks lock on.
     */
    private final DatabaseHelper dbHelper;

    /**
     * Takes its Context from ContextProvider, not from the caller, and posts the expired-event
     * cleanup at once, so the first getInstance or init call also starts that background job.
     */
    private EventStore() {
        Context context = ContextProvider.getContext();
        dbHelper = new DatabaseHelper(context);
        scheduleInit();
    }

    /**
     * Opens the database under a file name built at runtime, at schema version 1; onCreate runs a
     * single SQL statement the first time the file is created.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String COLUMN_CONTENT = null;
        public static final String COLUMN_ID = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_STATUS = null;
        public static final String COLUMN_SOURCE = null;
        public static final String COLUMN_RETRY = null;
        public static final String COLUMN_EXTRA = null;
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_FILE = null;

        public DatabaseHelper(Context context) {
            super(context, Base64DecryptUtils.decrypt(new byte[]{}, 74), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(HexDecryptUtils.decrypt(new byte[]{}, 166));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * When no instance exists yet, delegates to init with the ContextProvider context, so it never
     * returns null unless construction throws.
     */
    public static EventStore getInstance() {
        if (instance == null) {
            init(ContextProvider.getContext());
        }
        return instance;
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two racing threads from each building a store and
     * scheduling the cleaner twice. The context argument is not used; the constructor fetches its
     * own.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
    }

    /**
     * Returns at once; the event is handled later on the background executor, and a failure to
     * post is only logged, never thrown to the caller.
     */
    public void enqueueEvent(Event e) {
        try {
            Runnable task = new QueryTask(this, e);
            BackgroundExecutor.post(task);
        } catch (Throwable t) {
            LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 23), HexDecryptUtils.decrypt(new byte[]{}, 208) + t.getMessage());
        }
    }

    /**
     * Static entry point that gives code outside this class access to the private insertItem on a
     * given store.
     */
    public static long insertEvent(EventStore eventStore, EventItem eventItem) {
        return eventStore.insertItem(eventItem);
    }

    /**
     * Returns the new row id, or -1 when the item fails isValid or when any Throwable is raised
     * during the insert; db.insert itself also yields -1 on a failed insert.
     */
    private long insertItem(EventItem eventItem) {
        synchronized (dbHelper) {
            try {
                if (!eventItem.isValid()) {
                    LogUtil.warn(Base64DecryptUtils.decrypt(new byte[]{}, 142), Base64DecryptUtils.decrypt(new byte[]{}, 125) + eventItem.getEventName());
                    return -1;
                }
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Five values are written: app id, app key, event name, timestamp and content;
                // columns not set here take whatever defaults the created table defines.
                values.put(HexDecryptUtils.decrypt(new byte[]{}, 202), eventItem.getAppId());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 0), eventItem.getAppKey());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 223), eventItem.getEventName());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 50), eventItem.getTimestamp());
                values.put(Base64DecryptUtils.decrypt(new byte[]{}, 157), eventItem.getContent());

                long id = db.insert(Base64DecryptUtils.decrypt(new byte[]{}, 103), null, values);
                LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{95, 59, 118, 25, 119, 30, 106, 5, 119, 58, 91, 53, 84, 51, 86, 36}, 30), HexDecryptUtils.decrypt(new byte[]{}, 29) + id);
                // The count query runs only when debug logging is on, which avoids an extra table
                // scan on every insert.
                if (LogUtil.debugEnabled) {
                    LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{-44, -80, -3, -110, -4, -107, -31, -114, -4, -79, -48, -66, -33, -72, -35, -81}, 149), Base64DecryptUtils.decrypt(new byte[]{}, 234) + getEventCount());
                }
                return id;
            } catch (Throwable t) {
                LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 175), Base64DecryptUtils.decrypt(new byte[]{}, 97) + t.getMessage());
                return -1;
            }
        }
    }

    /**
     * Called from the constructor; the cleaner gets this store so it can work on the same
     * database.
     */
    public void scheduleInit() {
        BackgroundExecutor.post(new ExpiredEventCleaner(this));
    }

    /**
     * Exposes the helper, which is also the lock object, so outside code that synchronizes on it
     * is serialized with this class's methods.
     */
    public static DatabaseHelper getDbHelper(EventStore eventStore) {
        return eventStore.dbHelper;
    }

    /**
     * Deletes rows matching a fixed selection whose argument is the literal 4, the same value as
     * MAX_RETRY_LEVEL. A query runs first and the delete happens only when it finds at least one
     * row; errors are logged at info level and swallowed.
     */
    public void deleteSentEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String selection = HexDecryptUtils.decrypt(new byte[]{}, 189);
                String[] selectionArgs = new String[]{Long.toString(4)};
                cursor = db.query(Base64DecryptUtils.decrypt(new byte[]{}, 220), new String[0], selection, selectionArgs, null, null, HexDecryptUtils.decrypt(new byte[]{}, 93));
                if (cursor.getCount() != 0) {
                    int i = db.delete(HexDecryptUtils.decrypt(new byte[]{}, 164), selection, selectionArgs);
                    LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{25, 125, 48, 95, 49, 88, 44, 67, 49, 124, 29, 115, 18, 117, 16, 98}, 88), Base64DecryptUtils.decrypt(new byte[]{}, 24) + i);
                }
                if (LogUtil.debugEnabled) {
                    LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 135), Base64DecryptUtils.decrypt(new byte[]{}, 26) + getEventCount());
                }
            } catch (Exception t) {
                LogUtil.info(Base64DecryptUtils.decrypt(new byte[]{}, 64), HexDecryptUtils.decrypt(new byte[]{}, 212) + t);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Reads all rows in the order given by its orderBy string, keeps those for which shouldRetry
     * is true, and stops after MAX_QUERY_COUNT matches. Rows that fail the check are skipped but
     * still read. Returns null on any exception.
     */
    public EventQueryResult queryEvents() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                cursor = db.query(Base64DecryptUtils.decrypt(new byte[]{}, 129), null, null, null, null, null, HexDecryptUtils.decrypt(new byte[]{}, 40));
                ArrayList<EventItem> resultList = new ArrayList<>();
                int count = 0;
                int typeIndex = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 235));
                int idIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 57));
                cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 252));
                cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 129));
                int timestampIndex = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 155));
                int contentIndex = cursor.getColumnIndex(HexDecryptUtils.decrypt(new byte[]{}, 172));
                int retryCountIndex = cursor.getColumnIndex(Base64DecryptUtils.decrypt(new byte[]{}, 186));
                // One clock reading is shared by every row, so all rows in this batch are judged
                // against the same moment.
                long currentTime = System.currentTimeMillis();
                while (cursor.moveToNext()) {
                    long eventTime = cursor.getLong(timestampIndex);
                    int retryCount = cursor.getInt(retryCountIndex);
                    if (shouldRetry(currentTime, eventTime, retryCount)) {
                        int type = cursor.getInt(typeIndex);
                        String json = cursor.getString(contentIndex);
                        EventItem item = new EventItem();
                        item.setId(cursor.getInt(idIndex));
                        item.setContent(json);
                        item.setType(type);
                        item.setTimestamp(eventTime);
                        item.setRetryCount(retryCount);
                        resultList.add(item);
                        count++;
                        // For example, with 250 eligible rows the loop ends on the 100th match,
                        // the cursor is not after the last row, and allRead becomes false so
                        // another batch is signalled.
                        if (count >= MAX_QUERY_COUNT) {
                            break;
                        }
                    }
                }
                // True when every stored row has been read, i.e. no more batches remain.
                boolean allRead = true;
                if (resultList.size() > 0) {
                    LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 209), HexDecryptUtils.decrypt(new byte[]{}, 46) + resultList.size());
                    // isAfterLast is true only when moveToNext ran off the end. If the 100th match
                    // was also the last row, the cursor still sits on it, so allRead stays false
                    // there too. An empty result keeps allRead true.
                    if (cursor.isAfterLast()) {
                        LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{-121, -29, -82, -63, -81, -58, -78, -35, -81, -30, -125, -19, -116, -21, -114, -4}, 198), HexDecryptUtils.decrypt(new byte[]{}, 252));
                    } else {
                        allRead = false;
                    }
                }
                return new EventQueryResult(count, resultList, allRead);
            } catch (SQLiteBlobTooBigException t) {
                LogUtil.errorWithCause(Base64DecryptUtils.decrypt(new byte[]{}, 101), HexDecryptUtils.decrypt(new byte[]{}, 247), t);
                clearAll();
                return null;
            } catch (Exception t) {
                LogUtil.logException(HexDecryptUtils.decrypt(new byte[]{}, 15), "", t);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs one formatted SQL statement per id inside one transaction, so the rows change together
     * or not at all. The database is closed after every call; SQLiteOpenHelper reopens it on the
     * next get call. A null or empty list does nothing.
     */
    public void updateByIds(ArrayList<Integer> arrayList) {
        synchronized (dbHelper) {
            try {
                if (arrayList == null || arrayList.size() <= 0) {
                    return;
                }
                Base64DecryptUtils.decrypt(new byte[]{}, 99);
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    db.beginTransaction();
                    Iterator<Integer> it = arrayList.iterator();
                    while (it.hasNext()) {
                        int id = it.next();
                        // The format string gets four runtime-built name pieces followed by the
                        // integer id, so each statement targets one row.
                        String sql = String.format(Base64DecryptUtils.decrypt(new byte[]{}, 78), Base64DecryptUtils.decrypt(new byte[]{}, 25), HexDecryptUtils.decrypt(new byte[]{}, 176), HexDecryptUtils.decrypt(new byte[]{}, 200), Base64DecryptUtils.decrypt(new byte[]{}, 194), id);
                        db.execSQL(sql);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception t) {
                    LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 125), HexDecryptUtils.decrypt(new byte[]{}, 9) + t.getMessage());
                    if (db != null) {
                        try {
                            db.endTransaction();
                            db.close();
                        } catch (Exception e) {
                            LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{52, 89, 88, 73, 112, 56, 109, 103, 49, 76, 118, 74, 104, 79, 87, 76, 54, 111, 51, 111, 109, 103, 61, 61, 10}, 160), HexDecryptUtils.decrypt(new byte[]{}, 253) + e.getMessage());
                        }
                    }
                    return;
                } catch (Throwable t) {
                    if (db != null) {
                        try {
                            db.endTransaction();
                            db.close();
                        } catch (Exception e) {
                            LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 28), HexDecryptUtils.decrypt(new byte[]{}, 136) + e.getMessage());
                        }
                    }
                    throw t;
                }
                // Reached only after setTransactionSuccessful, so endTransaction here commits all
                // the updates.
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception t) {
                    LogUtil.error(HexDecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{}, 110) + t.getMessage());
                }

            } catch (Throwable t) {
                LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 126), Base64DecryptUtils.decrypt(new byte[]{}, 203) + t.getMessage());
            }
        }
    }

    /**
     * Builds a single WHERE clause listing every id and deletes in one statement, returning the
     * rows removed; an empty or null list, or any exception, returns 0.
     */
    public int deleteByIds(ArrayList<Integer> arrayList) {
        synchronized (dbHelper) {
            if (arrayList == null || arrayList.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Capacity is only a size hint taken from the first id's length. For ids [12, 345,
                // 6] it is (3 * (2 + 1) - 1) + 17 = 25, and the builder grows if longer ids need
                // more room.
                StringBuilder sb = new StringBuilder((arrayList.size() * (Long.toString(arrayList.get(0)).length() + 1) - 1) + 17);
                // The clause is two prefix pieces and the first id, then a separator string and
                // one id for each further element, then a closing piece.
                sb.append(HexDecryptUtils.decrypt(new byte[]{}, 9)).append(HexDecryptUtils.decrypt(new byte[]{}, 159)).append(arrayList.get(0));
                for (int i = 1, size = arrayList.size(); i < size; ++i) {
                    sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 123));
                    sb.append(arrayList.get(i));
                }
                sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 111));
                int rows = db.delete(Base64DecryptUtils.decrypt(new byte[]{}, 41), sb.toString(), null);
                LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 20), Base64DecryptUtils.decrypt(new byte[]{}, 139) + rows);
                if (LogUtil.debugEnabled) {
                    LogUtil.debug(HexDecryptUtils.decrypt(new byte[]{}, 54), HexDecryptUtils.decrypt(new byte[]{}, 76) + getEventCount());
                }
                return rows;
            } catch (Exception t) {
                LogUtil.error(Base64DecryptUtils.decrypt(new byte[]{}, 80), HexDecryptUtils.decrypt(new byte[]{}, 67) + t);
                return 0;
            }
        }
    }

    /**
     * Not synchronized itself; callers here invoke it while already holding the helper lock.
     */
    public long getEventCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, HexDecryptUtils.decrypt(new byte[]{}, 193));
    }

    // Events retried four or more times are never returned again.
    public boolean shouldRetry(long currentTime, long lastTime, int retryCount) {
        // Worked case: retryCount 2 uses OneTrackConfig.getRetryDelay(1) and returns true only
        // once the absolute time since lastTime reaches that delay. A count of 0 or below returns
        // true at once.
        boolean retry = false;
        if (retryCount <= 0) {
            retry = true;
        } else if (retryCount < 4) {
            long delay = OneTrackConfig.getRetryDelay(retryCount - 1);
            // Math.abs makes the check ignore which side of currentTime the stored timestamp lies,
            // so a clock set backwards still counts the gap.
            long timeElapsed = Math.abs(currentTime - lastTime);
            retry = timeElapsed >= delay;
        }
        return retry;
    }

    /**
     * Deletes every row with no selection; it takes no lock itself and is called here only from
     * queryEvents, which already holds it. Errors print a stack trace and are otherwise ignored.
     */
    private void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(Base64DecryptUtils.decrypt(new byte[]{}, 183), null, null);
            LogUtil.debug(Base64DecryptUtils.decrypt(new byte[]{}, 90), Base64DecryptUtils.decrypt(new byte[]{}, 39));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
