/*
 * SQLiteOpenHelper that creates the schema by running a single SQL statement from
 * Base64DecryptUtils the first time the database file is opened.
 */
package app.sdk.data.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class DatabaseHelper extends SQLiteOpenHelper {


    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createSql = Base64DecryptUtils.decrypt(
                new byte[]{}, 72);
        db.execSQL(createSql);
    }

    /**
     * Empty, so raising the version number changes no existing tables and adds nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
