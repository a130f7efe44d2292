// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.splash;

import com.qq.e.comm.plugin.ad.AdInfo;
import com.qq.e.comm.plugin.ad.AdPlacementType;

public class SplashUtil {
    public static boolean isSplashAd(AdInfo adInfo) {
        return adInfo != null && adInfo.getAdType() == AdPlacementType.SPLASH.getTypeId();
    }
}
