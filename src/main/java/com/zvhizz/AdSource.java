package com.zvhizz;

/**
 * 广告来源：AssetConfigManager.applySource 应用的来源，以及广告位在该来源下生效的 id。
 * 原始 id 与生效 id 之间的换算规则不在代码里，生效 id 即原始 id。
 */
public class AdSource {

    public static volatile String source = "";

    /** The effective unit id for a raw one. */
    public static String effectiveUnitId(String rawUnitId) {
        return rawUnitId;
    }

    /** Applies the ad source. */
    public static void apply(String adSource) {
        source = adSource == null ? "" : adSource;
    }
}
