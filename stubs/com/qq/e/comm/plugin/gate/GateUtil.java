// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.gate;

import com.qq.e.comm.plugin.core.SdkContext;

public class GateUtil {
    public static boolean isEnabled(boolean defValue) {
        return SdkContext.getInstance().getConfig().getInt("gate", defValue ? 1 : 0) == 1;
    }

    public static int getValue() {
        return SdkContext.getInstance().getConfig().getInt("gate", 0);
    }
}
