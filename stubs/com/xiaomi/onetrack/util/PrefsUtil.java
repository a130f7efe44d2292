// Stand-in for the OneTrack analytics SDK's preferences (outside code): values kept in SharedPreferences.
// getSignData() is the app's signing certificate, as characters ("" when the package has none).
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.xiaomi.onetrack.core.ContextProvider;

public class PrefsUtil {
    private static SharedPreferences prefs() {
        return ContextProvider.getContext().getSharedPreferences("onetrack_prefs", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    public static String getSignData() {
        try {
            Context context = ContextProvider.getContext();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceIdA() {
        return prefs().getString("device_id_a", "");
    }

    public static String getDeviceIdB() {
        return prefs().getString("device_id_b", "");
    }

    public static String getEncryptedConfig() {
        return prefs().getString("encrypted_config", "");
    }

    public static void putEncryptedConfig(String value) {
        prefs().edit().putString("encrypted_config", value).apply();
    }

    public static void putConfigUpdateTime(long time) {
        prefs().edit().putLong("config_update_time", time).apply();
    }

    public static void setLastWriteTime(long time) {
        prefs().edit().putLong("last_write_time", time).apply();
    }

    public static String getConfig() {
        return prefs().getString("config", "");
    }

    public static void setConfig(String config) {
        prefs().edit().putString("config", config).apply();
    }

    public static void setConfigVersion(String version) {
        prefs().edit().putString("config_version", version).apply();
    }

    public static long getNextUpdateTime() {
        return prefs().getLong("next_update_time", 0);
    }

    public static void setNextUpdateTime(long time) {
        prefs().edit().putLong("next_update_time", time).apply();
    }
}
