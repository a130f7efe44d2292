// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.intersitial3;

import com.qq.e.comm.plugin.core.SdkContext;

public class Interstitial3Util {
    public static boolean isEnabled(String posId) {
        return SdkContext.getInstance().getConfig().getInt("interstitial3", posId, 0) == 1;
    }
}
