// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.device;

import android.content.Context;
import android.provider.Settings;

public enum DeviceInfo {
    ANDROIDID;

    public String getValue(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
