// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.ad;

public class AdLoaderConfig {
    public String posId;
    public AdPlacementType placementType;

    public AdLoaderConfig(String posId, AdPlacementType placementType) {
        this.posId = posId;
        this.placementType = placementType;
    }

    public String getPosId() {
        return posId;
    }

    public AdPlacementType getPlacementType() {
        return placementType;
    }
}
