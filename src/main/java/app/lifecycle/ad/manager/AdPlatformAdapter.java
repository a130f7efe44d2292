/*
 * Base class for ad platform adapters. Every AdManager2.AdPlatform callback and extra hook here is
 * an empty default for subclasses to override. init records the host activity and registers this
 * adapter with the AdManager2 singleton. onDestroy removes the adapter from that manager's
 * platforms list and drops the activity.
 */
package app.lifecycle.ad.manager;

import android.app.Activity;

import ad.manager.AdConfig;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;

/**
 * 广告平台适配器的基类：init 时把平台登记到 AdManager2，之后广告的展示、加载、关闭交给子类；
 * onDestroy 时撤下登记。
 */
public abstract class AdPlatformAdapter implements AdManager2.AdPlatform {

    public Activity activity;

    public abstract String getName();

    /**
     * Returns true unconditionally. An override that skips super leaves the adapter unregistered
     * and without its activity.
     */
    public boolean init(Activity activity) {
        this.activity = activity;
        AdManager2.getManager().registerPlatform(this);
        return true;
    }

    public void onPause() {
    }

    public void onDestroy() {
        AdManager2.getManager().platforms.remove(this);
        // Cleared so the adapter no longer holds the activity after destroy. Subclass calls made
        // later see null.
        activity = null;
    }

    /** 广告源配置（应用 id 等）到达 */
    public void loadAdSource(AdConfig adConfig) {
    }

    @Override
    public void openAD(AdInfo adInfo, AdViewBinder binder) {
    }

    @Override
    public void loadAD(AdInfo adInfo) {
    }

    @Override
    public void closeAD(AdInfo adInfo) {
    }

    public void clearTimeOutAd(AdInfo adInfo) {
    }

    public void checkAD(AdInfo adInfo) {
    }

    public void openSplash(String action, String adId, String position, String type) {
    }
}
