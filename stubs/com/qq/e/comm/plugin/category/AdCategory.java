// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.category;

import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.model.AdData;

public class AdCategory {
    /** Reward video ads. */
    public static boolean isPrimary(AdData adData) {
        AdPlacementType type = adData.getPlacementType();
        return type == AdPlacementType.REWARDVIDEOAD || type == AdPlacementType.REWARDVIDEOAD2;
    }

    /** Full-screen interstitial ads. */
    public static boolean isSecondary(AdData adData) {
        AdPlacementType type = adData.getPlacementType();
        return type == AdPlacementType.UNIFIED_INTERSTITIAL_FULLSCREEN || type == AdPlacementType.INTERSTITIAL3_FULL;
    }
}
