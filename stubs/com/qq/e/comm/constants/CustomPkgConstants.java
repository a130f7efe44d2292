// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.constants;

public class CustomPkgConstants {
    /** Names the media app set for the SDK's components; null where it keeps the default. */
    public static final java.util.Map<String, String> names = new java.util.concurrent.ConcurrentHashMap<>();

    public static String getADActivityName() { return names.get("ADActivity"); }
    public static String getDownLoadServiceName() { return names.get("DownloadService"); }
    public static String getLandscapeADActivityName() { return names.get("LandscapeADActivity"); }
    public static String getPortraitADActivityName() { return names.get("PortraitADActivity"); }
    public static String getRewardvideoLandscapeADActivityName() { return names.get("RewardvideoLandscapeADActivity"); }
    public static String getRewardvideoPortraitADActivityName() { return names.get("RewardvideoPortraitADActivity"); }
}
