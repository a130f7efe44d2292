// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.ad;

public class AdInfo {
    public String placementId;
    public boolean extendedMode;
    public int adType;

    public String getPlacementId() {
        return placementId;
    }

    public boolean isExtendedMode() {
        return extendedMode;
    }

    public int getAdType() {
        return adType;
    }
}
