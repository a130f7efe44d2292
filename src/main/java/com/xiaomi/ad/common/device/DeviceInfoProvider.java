/*
 * Supplies the device identifier through DeviceIdReflector and checks whether two system
 * properties are set.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.SystemProperties;

public class DeviceInfoProvider extends DeviceInfoBase {
    @Override
    public String getDeviceId(Context context) {
        return DeviceIdReflector.getDeviceId(context);
    }

    /**
     * True only when both properties are non-null and non-empty.
     */
    public static boolean hasValidIds() {
        return !TextUtils.isEmpty(SystemProperties.getProperty(HexDecryptUtils.decrypt(new byte[0], 140))) && !TextUtils.isEmpty(SystemProperties.getProperty(HexDecryptUtils.decrypt(new byte[0], 40)));
    }
}
