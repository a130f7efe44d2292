package com.qq.ads.comm.plugin.util;

import android.provider.Settings;

import com.qq.e.comm.plugin.core.SdkContext;

/** The device id that reports carry: the Android id of this device. */
public class DeviceIdProvider {
    private static volatile String id;

    public static String getId() {
        if (id == null) {
            String value = Settings.Secure.getString(SdkContext.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            id = value == null ? "" : value;
        }
        return id;
    }
}
