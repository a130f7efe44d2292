// Stand-in for the Xiaomi MiMo ad SDK's ad record (outside code): the fields the ad server's JSON
// carries, mapped by Gson, with the members the app calls.
package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;
import java.util.List;

public class BaseAdInfo {

    /** Source/type/slot of the ad shown last, filled by the app's "ad shown" report. */
    public static HashMap<String, String> adInfoMap = new HashMap<>();

    // App-download ads: the app, how a click opens it, and the install-activation popup.
    public String packageName;
    public String deeplink;
    public String landingPageUrl;
    public String actionUrl;
    public String floatCardData;
    public String jumpTargetType;
    public String validationInfo;
    public String templateAppName;
    public String iconUrl;
    public boolean appDownloadAd;
    public boolean aa;
    public boolean popupActivate;
    public long downloadStartTime;

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getJumpTargetType() {
        return jumpTargetType;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public String getTemplateAppName() {
        return templateAppName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppDownloadAd() {
        return appDownloadAd;
    }

    public boolean isAA() {
        return aa;
    }

    public boolean isPopupActivate() {
        return popupActivate;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public com.miui.zeus.mimo.sdk.click.ClickEventType clickEventType;

    public void setClickEventType(com.miui.zeus.mimo.sdk.click.ClickEventType clickEventType) {
        this.clickEventType = clickEventType;
    }

    public BaseAdInfo cloneByJson() {
        com.google.gson.Gson gson = com.miui.zeus.mimo.sdk.utils.GsonHolder.b();
        return gson.fromJson(gson.toJson(this), getClass());
    }

    public long id;
    public String upId;
    public long refreshInterval;
    public int circulationMaxTime;

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }

    public List<String> clickMonitorUrls;
    public List<String> viewMonitorUrls;
    public List<String> playMonitorUrls;
    public List<String> stopMonitorUrls;
    public List<String> finishMonitorUrls;
    public String adPassBack;
    public List<String> assetUrls;

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public String getFirstAssetUrl() {
        return assetUrls == null || assetUrls.isEmpty() ? null : assetUrls.get(0);
    }

    public String templateType;

    public String getTemplateType() {
        return templateType;
    }

    // What the SDK's ad formats (banner, interstitial, splash, reward, template, native, feed) read
    public String assetImageUrl;
    public boolean useMsaDiskLruCache;
    public String imgLocalPath;
    public String videoUrl;
    public String videoLocalPath;
    public String iconLocalPath;
    public String adMark;
    public String summary;
    public String title;
    public String buttonName;
    public String bannerText;
    public String appName;
    public String appDeveloper;
    public String appVersion;
    public String appPrivacy;
    public String appPermission;
    public boolean useAppElements;
    public String h5Template;
    public String dspWeight;
    public int targetType;
    public int adStyle;
    public List<String> imageList;
    public List<String> appScreenshotUrls;
    public java.util.Map<String, String> appScreenshotsLocalPath;
    public transient java.lang.ref.WeakReference<android.app.Activity> launchActivity;

    public String getAssetImageUrl() {
        return assetImageUrl;
    }

    public boolean isUseMsaDiskLruCache() {
        return useMsaDiskLruCache;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoAd() {
        return !android.text.TextUtils.isEmpty(videoUrl);
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.iconLocalPath = iconLocalPath;
    }

    public String getAdMark() {
        return adMark;
    }

    public CharSequence getAdMarkSpannable() {
        return adMark == null ? null : new android.text.SpannableString(adMark);
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public String getH5Template() {
        return h5Template;
    }

    public org.json.JSONArray getDspWeight() {
        try {
            return dspWeight == null ? null : new org.json.JSONArray(dspWeight);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public int getTargetType() {
        return targetType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getAppScreenshotUrls() {
        return appScreenshotUrls;
    }

    public void setAppScreenshotsLocalPath(java.util.Map<String, String> appScreenshotsLocalPath) {
        this.appScreenshotsLocalPath = appScreenshotsLocalPath;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getCirculationMaxTime() {
        return circulationMaxTime;
    }

    public void setLaunchActivity(android.app.Activity activity) {
        this.launchActivity = activity == null ? null : new java.lang.ref.WeakReference<>(activity);
    }

    public android.app.Activity getLaunchActivity() {
        return launchActivity == null ? null : launchActivity.get();
    }
}
