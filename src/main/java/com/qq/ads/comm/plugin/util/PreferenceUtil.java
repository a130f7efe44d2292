/*
 * Wraps one private SharedPreferences file of the SDK's context with typed get and put helpers.
 * Each call fetches the file again through SdkContext, so SdkContext must already hold a context.
 * Writes use apply, which updates memory at once and writes to disk in the background without
 * reporting failure.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

public class PreferenceUtil {
    /**
     * Returns a new editor on each call, and its changes take effect only after apply or commit.
     */
    public static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public static SharedPreferences getPrefs() {
        return SdkContext.getInstance().getContext().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 227), Context.MODE_PRIVATE);
    }

    /**
     * defValue is returned when the key is absent. A value stored under a different type makes
     * these getters throw ClassCastException.
     */
    public static boolean getBooleanPref(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static int getIntPref(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLongPref(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static String getStringPref(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putBooleanPref(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static void putIntPref(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static void putLongPref(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public static void putStringPref(String key, String value) {
        getEditor().putString(key, value).apply();
    }
}
