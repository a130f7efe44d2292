/*
 * Thin entry point that hands loading and showing to SplashAdManager, and handles destruction
 * itself by marking the AdInfo released and reporting its event name to AdSessionManager. Feature
 * checks always answer true.
 */
package ads.interstitial;

import ad.manager.AdInfo;
import ad.manager.AdSessionManager;
import ad.manager.AdViewBinder;

/**
 * 这里是插屏广告入口（MI）
 */
public class InterstitialAdFacade {

    /**
     * 加载广告
     *
     * @param info
     */
    public void loadAd(AdInfo info) {
        SplashAdManager.getInstance().loadSplash(info);

    }

    /**
     * 检查功能列表，始终允许
     *
     * @param checkFuncList
     * @return
     */
    public boolean isEnabled(String... checkFuncList) {
        return true;
    }

    /**
     * 展示广告
     *
     * @param info
     * @param binder
     */
    public void showAd(AdInfo info, AdViewBinder binder) {
        SplashAdManager.getInstance().loadSplashInActivity(info, binder);
    }

    /**
     * 销毁广告及其资源
     *
     * @param info
     */
    public void destroyAd(AdInfo info) {
        // A null info is ignored; otherwise the info is marked released before its event name is
        // reported.
        if (info != null) {
            info.markReleased();
            AdSessionManager.getSharedInstance().reportAdEvent(info.getEventName());
        }
    }


    /**
     * 释放广告资源
     *
     * @param info
     */
    public void releaseAd(AdInfo info) {
        SplashAdManager.getInstance().setCallback(info);
    }

    /**
     * 刷新广告
     *
     * @param info
     */
    public void refreshAd(AdInfo info) {
        // There is no null check here, so info must be non-null, unlike in destroyAd.
        info.refresh();
    }

}
