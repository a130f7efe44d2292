// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.intersitial2;

import com.qq.e.comm.plugin.core.SdkContext;

public class InterstitialHelper {
    public static boolean isSupported(String posId) {
        return SdkContext.getInstance().getConfig().getInt("InterstitialHelper", posId, 1) == 1;
    }
}
