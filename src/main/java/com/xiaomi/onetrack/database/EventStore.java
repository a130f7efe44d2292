/*
 * Keeps events in a local SQLite table, storing each event's payload as encrypted JSON text
 * alongside its name, package, channel, priority and write time. Callers use the lazily created
 * singleton: enqueue hands the event to WorkerExecutor as an EventSaveTask, which reaches the
 * private insert through insertInternal. queryEvents reads rows back in the table's sort order and
 * decrypts them into a JSONArray batch limited by total text size. deleteEvents then removes the
 * ids a caller passes back. Inserts and deletes lock the shared DatabaseHelper, and both update
 * OneTrackConfig's initialized flag.
 */
package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.crypto.CipherUtils;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.crypto.RecordCodec;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventStore {
    /**
     * Single shared store, created only inside init under the class lock and read by getInstance.
     */
    private static EventStore instance;
    private static final String DB_NAME = HexDecryptUtils.decrypt(new byte[]{}, 16);
    private static final String TABLE_NAME = Base64DecryptUtils.decrypt(new byte[]{}, 103);
    private DatabaseHelper dbHelper;
    /**
     * Cap on the summed decrypted text length of one queryEvents batch, 300 * 1024 = 307200
     * characters; the row that reaches it is still included.
     */
    private final static int MAX_TOTAL_SIZE = 300 * 1024;
    /**
     * Largest encrypted payload accepted by insert, 200 * 1024 = 204800 bytes; larger events are
     * logged and dropped without a row being written.
     */
    private final static int MAX_BLOB_SIZE = 200 * 1024;
    private final static int MAX_RECORDS = 300;
    private final static boolean DEBUG = false;
    private final static int RETENTION_DAYS = 7;

    /**
     * One receiver object shared by every registration made in registerReceiver.
     */
    private static BroadcastReceiver receiver = new ActionDispatcher();

    public static DatabaseHelper getDbHelper(EventStore eventStore) {
        return eventStore.dbHelper;
    }


    /**
     * Registers the shared receiver for two actions on the given context; init calls this on every
     * call, not only when the instance is first created.
     */
    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 146));
        intentFilter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 85));
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Deletes every row, since the where clause is null, then logs; any exception is printed and
     * swallowed so the caller carries on.
     */
    private void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(HexDecryptUtils.decrypt(new byte[]{}, 150), null, null);
            Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 244), HexDecryptUtils.decrypt(new byte[]{}, 225));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries; it takes no lock and, unlike the other
     * queries here, lets exceptions reach the caller.
     */
    public long getCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table = HexDecryptUtils.decrypt(new byte[]{}, 38);
        return DatabaseUtils.queryNumEntries(db, table);
    }

    /**
     * Only init constructs the store; the expired-record cleaner is posted to the worker at once,
     * so cleanup runs shortly after construction.
     */
    private EventStore() {
        Context context = ContextProvider.getContext();
        dbHelper = new DatabaseHelper(context);
        scheduleCleanup();
    }

    /**
     * First use goes through init with the application context, which both creates the instance
     * and registers the receiver.
     */
    public static EventStore getInstance() {
        if (instance == null) {
            init(ContextProvider.getAppContext());
        }
        return instance;
    }

    /**
     * Static bridge that lets a task running on the worker thread reach the private insert.
     */
    public static void insertInternal(EventStore eventStore, Event event) {
        eventStore.insert(event);
    }

    /**
     * The whole insert holds the dbHelper lock, so it never interleaves with deleteEvents; events
     * failing isValid are logged with their channel and skipped.
     */
    private void insert(Event event) {
        synchronized (dbHelper) {
            if (!event.isValid()) {
                String tag = HexDecryptUtils.decrypt(new byte[]{}, 174);
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 8) + event.getChannel();
                Logger.d(tag, message);
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(HexDecryptUtils.decrypt(new byte[]{}, 187), event.getEventName());
            contentValues.put(Base64DecryptUtils.decrypt(new byte[]{}, 190), event.getPackageName());
            contentValues.put(HexDecryptUtils.decrypt(new byte[]{}, 192), event.getChannel());
            contentValues.put(HexDecryptUtils.decrypt(new byte[]{}, 73), Integer.valueOf(event.getPriority()));
            contentValues.put(HexDecryptUtils.decrypt(new byte[]{}, 211), Long.valueOf(System.currentTimeMillis()));
            // Encryption happens before the size check, so MAX_BLOB_SIZE limits the ciphertext
            // length rather than the JSON text.
            byte[] encrypt = encrypt(event.getPayload().toString());
            if (encrypt.length > MAX_BLOB_SIZE) {
                String tag = Base64DecryptUtils.decrypt(new byte[]{}, 115);
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 161);
                Logger.w(tag, message);
                return;
            }
            contentValues.put(Base64DecryptUtils.decrypt(new byte[]{}, 101), encrypt);
            // SQLiteDatabase.insert returns -1 on failure, in which case none of the bookkeeping
            // below runs.
            long id = db.insert(HexDecryptUtils.decrypt(new byte[]{}, 19), null, contentValues);
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 200), HexDecryptUtils.decrypt(new byte[]{}, 224) + id);
            if (id != -1) {
                if (Logger.debugEnabled) {
                    String tag = Base64DecryptUtils.decrypt(new byte[]{}, 124);
                    // The extra full count query runs only when debug logging is on.
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 165) + getCount();
                    Logger.i(tag, message);
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Only events from one specific channel update the stored last write time.
                if (HexDecryptUtils.decrypt(new byte[]{}, 255).equals(event.getChannel())) {
                    PrefsUtil.setLastWriteTime(currentTimeMillis);
                }
                // Any successful insert clears the initialized flag; deleteEvents sets it back to
                // true only once the table is empty.
                OneTrackConfig.setInitialized(false);
            }
        }
    }

    /**
     * Double-checked creation under the class lock; registerReceiver sits outside both checks.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        registerReceiver(context);
    }

    /**
     * The lock only covers posting the task; the row is written later on the worker, so a query
     * made right after may not see it yet.
     */
    public synchronized void enqueue(Event event) {
        WorkerExecutor.post(new EventSaveTask(this, event));
    }

    /**
     * Returns one batch of decrypted rows, or null when no row could be parsed, when the first
     * row's status exceeds maxPriority, or on any error.
     */
    public QueryResult queryEvents(int maxPriority) {
        Cursor cursor = null;
        int totalLength = 0;
        int recordCount = 0;
        boolean isFirst = true;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableName = HexDecryptUtils.decrypt(new byte[]{}, 100);
            String orderBy = HexDecryptUtils.decrypt(new byte[]{}, 210);
            cursor = db.query(tableName, null, null, null, null, null, orderBy);

            String idColumn = HexDecryptUtils.decrypt(new byte[]{}, 174);
            String textColumn = Base64DecryptUtils.decrypt(new byte[]{}, 10);
            String column3Name = Base64DecryptUtils.decrypt(new byte[]{}, 197);
            String column4Name = HexDecryptUtils.decrypt(new byte[]{}, 41);
            String statusColumn = Base64DecryptUtils.decrypt(new byte[]{}, 148);
            String dataColumn = Base64DecryptUtils.decrypt(new byte[]{}, 242);
            String sizeColumn = HexDecryptUtils.decrypt(new byte[]{}, 87);
            int columnIndex = cursor.getColumnIndex(idColumn);
            int columnIndex2 = cursor.getColumnIndex(textColumn);
            int columnIndex3 = cursor.getColumnIndex(column3Name);
            int columnIndex4 = cursor.getColumnIndex(column4Name);
            int columnIndexStatus = cursor.getColumnIndex(statusColumn);
            int columnIndexData = cursor.getColumnIndex(dataColumn);
            int columnIndexSize = cursor.getColumnIndex(sizeColumn);
            JSONArray array = new JSONArray();
            ArrayList<Long> idList = new ArrayList<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndex);
                long dataSize = cursor.getLong(columnIndexSize);
                String text = cursor.getString(columnIndex2);
                byte[] blob = cursor.getBlob(columnIndexData);
                String data = null;
                if (blob != null) {
                    data = decrypt(blob);
                }
                // Only the first row's status decides whether this batch may be read at all
                if (isFirst) {
                    int firstStatus = cursor.getInt(columnIndexStatus);
                    isFirst = false;
                    // Example: maxPriority 1 and a first-row status of 2 logs and returns null at
                    // once, without reading any later row.
                    if (firstStatus > maxPriority) {

                        String tag = HexDecryptUtils.decrypt(new byte[]{}, 96);
                        String prefix = Base64DecryptUtils.decrypt(new byte[]{}, 202);
                        StringBuilder details = new StringBuilder()
                                .append(maxPriority)
                                .append(Base64DecryptUtils.decrypt(new byte[]{}, 148))
                                .append(firstStatus);
                        Logger.i(tag, prefix + details.toString());

                        return null;
                    }
                }
                try {
                    // The id is recorded only after its JSON parses, so array and idList stay
                    // aligned; an unreadable row is never listed and so is never passed to
                    // deleteEvents.
                    JSONObject object = new JSONObject(data);
                    array.put(object);
                    idList.add(id);
                    recordCount++;
                } catch (Exception e) {
                    String tag = HexDecryptUtils.decrypt(new byte[]{}, 161);
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 70);
                    Logger.w(tag, message, e);
                    continue;
                }
                // Example: with rows of 100000 characters, three rows give 300000, which is below
                // 307200, and the fourth gives 400000, so the loop stops with four rows taken.
                totalLength += data.length();
                if (totalLength >= MAX_TOTAL_SIZE) {
                    String tag = Base64DecryptUtils.decrypt(new byte[]{}, 29);
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 27) + totalLength;
                    Logger.i(tag, message);
                    break;
                }
            }
            // If the cursor ran out, hasMore is true; after a size break, it depends on the status
            // of the row where the loop stopped, which is the last row added.
            if (idList.size() > 0) {
                boolean hasMore = false;
                if (cursor.isAfterLast()) {
                    String tag = HexDecryptUtils.decrypt(new byte[]{}, 49);
                    String message = HexDecryptUtils.decrypt(new byte[]{}, 104);
                    Logger.i(tag, message);
                    hasMore = true;
                } else {
                    if (cursor.getInt(columnIndexStatus) > maxPriority) {
                        hasMore = true;
                    }
                }
                return new QueryResult(array, recordCount, idList, hasMore);
            }
            return null;
        } catch (SQLiteBlobTooBigException e) {
            // A row too large to read makes the table unusable, so all stored events are dropped
            String tag = Base64DecryptUtils.decrypt(new byte[]{}, 84);
            String message = Base64DecryptUtils.decrypt(new byte[]{}, 179);
            Logger.w(tag, message, e);
            // Any other failure below is logged and falls through to return null.
            clearAll();
        } catch (Exception e) {
            String tag = Base64DecryptUtils.decrypt(new byte[]{}, 172);
            Logger.e(tag, "", e);
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs ExpiredRecordCleaner on the worker thread; the constructor calls this once.
     */
    public void scheduleCleanup() {
        WorkerExecutor.post(new ExpiredRecordCleaner(this));
    }


    /**
     * Deletes rows whose ids appear in the list under the dbHelper lock, and returns the number of
     * rows removed. A null or empty list, or any exception, gives 0.
     */
    public int deleteEvents(ArrayList<Long> arrayList) {
        int delete = 0;
        synchronized (dbHelper) {
            if (arrayList != null && arrayList.size() != 0) {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String whereHead = HexDecryptUtils.decrypt(new byte[]{}, 209);
                    String whereOpen = HexDecryptUtils.decrypt(new byte[]{}, 232);
                    String separator = Base64DecryptUtils.decrypt(new byte[]{}, 231);
                    // Capacity estimate only, since StringBuilder grows as needed: ids [12, 345,
                    // 6789] give (2 + 1) * 3 + 16 = 25.
                    int bufferSize = (Long.toString(arrayList.get(0)).length() + 1) * arrayList.size() + 16;
                    StringBuilder sb = new StringBuilder(bufferSize);
                    sb.append(whereHead).append(whereOpen).append(arrayList.get(0));
                    int size = arrayList.size();
                    for (int i = 1; i < size; i++) {
                        sb = sb.append(separator).append(arrayList.get(i));
                    }
                    String whereClose = HexDecryptUtils.decrypt(new byte[]{}, 0);
                    sb.append(whereClose);
                    String tableName = Base64DecryptUtils.decrypt(new byte[]{}, 85);
                    String whereClause = sb.toString();
                    delete = db.delete(tableName, whereClause, null);
                    String tag = HexDecryptUtils.decrypt(new byte[]{}, 6);
                    String message = Base64DecryptUtils.decrypt(new byte[]{}, 169);
                    Logger.i(tag, message + delete);
                    // The remaining count decides the flag, so initialized becomes true only when
                    // this delete left the table empty.
                    long count = getInstance().getCount();
                    OneTrackConfig.setInitialized(count == 0);
                    String countTag = HexDecryptUtils.decrypt(new byte[]{}, 17);
                    String countMessage = HexDecryptUtils.decrypt(new byte[]{}, 59) + count;
                    Logger.i(countTag, countMessage);
                    return delete;
                } catch (Exception e) {
                    String tag = Base64DecryptUtils.decrypt(new byte[]{}, 174);
                    String message = HexDecryptUtils.decrypt(new byte[]{}, 161) + e;
                    Logger.w(tag, message);
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * The key is the hex text of RecordCodec's key bytes, passed as that text's bytes; the payload
     * uses the default charset, which matches decrypt's new String.
     */
    public static byte[] encrypt(String v) {
        String hexString = DigestUtils.toHexString(RecordCodec.getKeyBytes(), true);
        return CipherUtils.encryptBytes(v.getBytes(), hexString.getBytes());
    }

    /**
     * Uses the same derived key as encrypt, and returns null when CipherUtils yields null.
     */
    public static String decrypt(byte[] v) {
        String hexString = DigestUtils.toHexString(RecordCodec.getKeyBytes(), true);
        byte[] bytes = CipherUtils.decryptBytes(v, hexString.getBytes());
        return bytes == null ? null : new String(bytes);
    }


    /**
     * Opens the store's database at version 1; onCreate runs a single statement to build the
     * table, and onUpgrade does nothing when the version changes.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        public static final String COLUMN_ID = null;
        public static final String COLUMN_TIMESTAMP = null;
        public static final String COLUMN_DATA = null;
        public static final String COLUMN_SIZE = null;
        public static final String COLUMN_TYPE = null;
        public static final String COLUMN_SOURCE = null;
        public static final String COLUMN_STATUS = null;
        public static final String COLUMN_EXTRA = null;
        public static final String COLUMN_FLAG = null;
        private static final int DB_VERSION = 1;
        private static final String CREATE_SQL = null;

        public DatabaseHelper(Context context) {
            super(context, HexDecryptUtils.decrypt(new byte[]{}, 137), null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(HexDecryptUtils.decrypt(new byte[]{}, 234));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
