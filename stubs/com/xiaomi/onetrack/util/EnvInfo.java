// Stand-in for the OneTrack analytics SDK's environment reader (outside code): device, locale, network and app
// facts read from Android; the kill switches (true = skip that step) are read from the cloud config header that
// CloudConfig.update() keeps, off when absent. This host has no system OAID provider.
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.http.NetworkUtils;

import java.util.Locale;

public class EnvInfo {
    private static boolean switchOn(String key) {
        return CloudConfig.getInstance().getHeader().optBoolean(key, false);
    }

    public static boolean isEnabled(String key) {
        return switchOn(key);
    }

    public static boolean isBlocked(String key) {
        return switchOn(key);
    }

    public static boolean isFeatureEnabled(String key) {
        return switchOn(key);
    }

    public static boolean getBoolean(String key) {
        return switchOn(key);
    }

    public static boolean check(String key) {
        return switchOn(key);
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isRegionKnown() {
        return !getRegion().isEmpty();
    }

    public static boolean isInternational() {
        return !"CN".equalsIgnoreCase(getRegion());
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasSystemOaid() {
        return false;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType(ContextProvider.getContext()).toString();
    }

    public static String getCarrier() {
        TelephonyManager tm = (TelephonyManager) ContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getOsVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAppVersion() {
        try {
            Context context = ContextProvider.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel() {
        return ContextProvider.getConfiguration().getChannel();
    }
}
