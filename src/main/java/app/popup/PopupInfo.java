/*
 * Record for one activation popup, built from an ad by create. create copies the ad's id, package,
 * links, app name and icon, fills the timing fields from the class defaults and notes the current
 * top activity's class. All other methods are read-only getters; nothing here checks or changes
 * the timing values after creation.
 */
package app.popup;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.lifecycle.ActivityTracker;

/**
 * 激活弹窗记录
 * 下载的广告应用安装完成后生成，由 PopupStorage 以 JSON 保存，AdStatsReporter 的弹窗循环按它展示
 */
public class PopupInfo {
    // 安装后多久内仍可弹出
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    // 两次弹窗的最小间隔
    public static final long INTERVAL_MILLIS = 10 * 1000L;
    // 弹出后到下一次可弹出的冷却时间
    public static final long COOLDOWN_MILLIS = 60 * 1000L;
    // 弹窗停留时长
    public static final long DURATION_MILLIS = 5 * 1000L;

    public long id;
    public long timestamp;
    public long intervalMillis;
    public long expireMillis;
    public long cooldownMillis;
    public long duration;
    /**
     * Not set by create, so a new record starts at 0.
     */
    public int retryCount;
    public int styleType;
    public String packageName;
    public String activityClassName;
    public String deepLink;
    public String landingUrl;
    /**
     * Set by create to the same number as id, written as text.
     */
    public String adId;
    public String title;
    public String image;

    public static PopupInfo create(BaseAdInfo adInfo, long nowMs) {
        PopupInfo info = new PopupInfo();
        info.id = adInfo.getId();
        // Supplied by the caller. AdErrorInfo passes the moment the install broadcast arrived.
        info.timestamp = nowMs;
        // Every new record gets the class defaults: 10,000 ms interval, 1,800,000 ms expiry,
        // 60,000 ms cooldown and 5,000 ms duration.
        info.intervalMillis = INTERVAL_MILLIS;
        info.expireMillis = EXPIRE_MILLIS;
        info.cooldownMillis = COOLDOWN_MILLIS;
        info.duration = DURATION_MILLIS;
        // Always the POPUP_A style, whatever the ad is.
        info.styleType = ActivatePopupStyleType.POPUP_A.value();
        info.packageName = adInfo.getPackageName();
        info.deepLink = adInfo.getDeeplink();
        info.landingUrl = adInfo.getLandingPageUrl();
        info.adId = String.valueOf(adInfo.getId());
        info.title = adInfo.getTemplateAppName();
        info.image = adInfo.getIconUrl();
        // 弹窗出现在应用此刻最上层的页面上
        Activity top = ActivityTracker.getInstance().getTopActivity();
        // Null when no unfinished activity is tracked, for example when ActivityTracker was never
        // registered.
        info.activityClassName = top == null ? null : top.getClass().getName();
        return info;
    }

    /**
     * Same value as getId, boxed for use as an object key.
     */
    public Long getKey() {
        return id;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getExpireMillis() {
        return expireMillis;
    }

    public long getCooldownMillis() {
        return cooldownMillis;
    }

    public long getDuration() {
        return duration;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
