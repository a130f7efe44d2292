// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.model;

import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.data.AdPolicy;

public class AdData {
    public String adId, posId, appId, extJson, experimentScope, sessionKey, winNoticeUrl, resultNoticeUrl;
    public String colorKey, reportUrl, packageName;
    public int experimentValue, creativeType, mediaWidth, mediaHeight, sourceType, adType, type, cacheMinutes;
    public boolean videoAd, apkAd, reportNeeded;
    public long deadline;
    public AdPlacementType placementType;
    public AdPolicy policy;
    public AdInfo adInfo;
    public final ReportInfo reportInfo = new ReportInfo();
    public final ApkInfo apkInfo = new ApkInfo();

    public String getAdId() { return adId; }
    public String getPosId() { return posId; }
    public String getPlacementId() { return posId; }
    public String getAppId() { return appId; }
    public String getExtJson() { return extJson; }
    public String getExperimentScope() { return experimentScope; }
    public String getSessionKey() { return sessionKey; }
    public void setExperimentValue(int value) { experimentValue = value; }
    public int getCreativeType() { return creativeType; }
    public int getMediaWidth() { return mediaWidth; }
    public int getMediaHeight() { return mediaHeight; }
    public boolean isVideoAd() { return videoAd; }
    public ReportInfo getReportInfo() { return reportInfo; }
    public int getSourceType() { return sourceType; }
    public int getAdType() { return adType; }
    public int getType() { return type; }
    public boolean isApkAd() { return apkAd; }
    public ApkInfo getApkInfo() { return apkInfo; }
    public int getCacheMinutes() { return cacheMinutes; }
    public AdPlacementType getPlacementType() { return placementType; }
    public AdPolicy getPolicy() { return policy; }
    public long getDeadline() { return deadline; }
    public boolean hasDeadline() { return deadline > 0; }
    public String getWinNoticeUrl() { return winNoticeUrl; }
    public String getResultNoticeUrl() { return resultNoticeUrl; }
    public AdInfo getAdInfo() { return adInfo; }
    public String getColorKey() { return colorKey; }
    public String getReportUrl() { return reportUrl; }
    public boolean isReportNeeded() { return reportNeeded; }

    public static class ReportInfo {
        public int value;
    }

    public class ApkInfo {
        public String getPackageName() {
            return packageName;
        }
    }
}
