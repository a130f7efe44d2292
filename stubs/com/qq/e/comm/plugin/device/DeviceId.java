// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.device;

import android.content.Context;

public enum DeviceId {
    IMEI;

    /** The IMEI needs a privileged permission that an app doesn't get: none. */
    public String getValue(Context context) {
        return "";
    }
}
