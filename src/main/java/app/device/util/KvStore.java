/*
 * Every get and put dereferences prefs, so init must run before any of them or they throw
 * NullPointerException. A second call to init keeps the file opened by the first.
 */
package app.device.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储：应用启动时init，之后以静态方法读写
 * 值保存在名为 kv_store 的 SharedPreferences 中
 */
public final class KvStore {

    public static final String STORE_NAME = "kv_store";
    public static final KvStore INSTANCE = new KvStore();
    public static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 存储本身，供按实例读写的调用方使用
     */
    public static KvStore getMMKV() {
        return INSTANCE;
    }

    public static String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent. A key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
