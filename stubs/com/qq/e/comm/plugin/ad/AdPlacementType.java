// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.ad;

public enum AdPlacementType {
    SPLASH(1), REWARDVIDEOAD(2), REWARDVIDEOAD2(3), UNIFIED_INTERSTITIAL(4), UNIFIED_INTERSTITIAL_FULLSCREEN(5),
    INTERSTITIAL3(6), INTERSTITIAL3_FULL(7), UNIFIED_BANNER(8), Banner2(9), NATIVEUNIFIEDAD(10),
    NATIVEEXPRESSAD(11), EXPRESS2(12);

    public final int value;

    AdPlacementType(int value) {
        this.value = value;
    }

    public int getTypeId() {
        return value;
    }

    public int getId() {
        return value;
    }
}
