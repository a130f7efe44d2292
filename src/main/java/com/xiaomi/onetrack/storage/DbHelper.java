/*
 * SQLiteOpenHelper for the local database. The constructor names the database and passes
 * dbVersion, and onCreate runs one creation statement when the database file is first made.
 */
package com.xiaomi.onetrack.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class DbHelper extends SQLiteOpenHelper {
    public static final String columnB = null;
    public static final String columnH = null;
    private static final String tableKey = null;
    /**
     * SQLiteOpenHelper runs onUpgrade when this value exceeds the version stored in an existing
     * database.
     */
    private static final int dbVersion = 1;
    public static final String columnA = null;
    public static final String columnC = null;
    public static final String columnD = null;
    public static final String columnG = null;
    public static final String columnE = null;
    public static final String columnF = null;

    public DbHelper(Context context) {
        super(context, HexDecryptUtils.decrypt(new byte[]{}, 166), null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Base64DecryptUtils.decrypt(new byte[]{}, 96));
        Log.d(Base64DecryptUtils.decrypt(new byte[]{}, 247), Base64DecryptUtils.decrypt(new byte[]{}, 11));
    }

    /**
     * The body is empty, so raising dbVersion leaves existing tables and their rows as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
