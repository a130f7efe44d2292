// Stand-in for the OneTrack analytics SDK's device-id helper (outside code): the device id is the ROM id that
// com.xiaomi.ad.common.device.DeviceInfoProvider reads (none on this host: null); the recommend id is ANDROID_ID;
// build facts come from android.os.Build. No system OAID here (EnvInfo.hasSystemOaid() is false).
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.xiaomi.ad.common.device.DeviceInfoProvider;
import com.xiaomi.onetrack.core.ContextProvider;

public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return new DeviceInfoProvider().getDeviceId(context);
    }

    public static String getDeviceId() {
        return getDeviceId(ContextProvider.getContext());
    }

    public static String getRecommendDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getOaid(Context context) {
        return "";
    }
}
