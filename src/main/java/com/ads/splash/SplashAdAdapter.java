/*
 * Platform adapter whose ad operations (source load, open, load, timeout clearing, close, splash
 * open) each forward to the TaskRouter singleton. loadAdSource also refreshes the static
 * isAcBackOpen flag from remote config and triggers the daily stats report. onDestroy hands the
 * router the current activity from AdManager2 before the superclass teardown runs, and checkAD is
 * a no-op.
 */
package com.ads.splash;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.srfjwe.RemoteConfig;

import ads.interstitial.TaskRouter;
import app.device.util.LogUtils;
import ad.manager.AdConfig;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;
import app.lifecycle.ad.manager.AdPlatformAdapter;
import ad.report.AdStatsReporter;

public class SplashAdAdapter extends AdPlatformAdapter {

    public static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 2);
    /**
     * Static, so it is shared by all instances; it is false until the first loadAdSource call and
     * is rewritten on every call after that.
     */
    public static boolean isAcBackOpen;
    public static final String adapterName = Base64DecryptUtils.decrypt(new byte[]{}, 56);
    public boolean isinitBH = false;

    @Override
    public String getName() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 10);
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 32),
                Base64DecryptUtils.decrypt(new byte[]{}, 22));
        // Returns true whatever the superclass init did.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 103),
                Base64DecryptUtils.decrypt(new byte[]{}, 138));
    }

    @Override
    public void loadAdSource(AdConfig adConfig) {
        TaskRouter.getInstance().onLoadRequested(adConfig.getSecondaryValue());
        String configValue = RemoteConfig.loadConfig(HexDecryptUtils.decrypt(new byte[]{}, 238));
        // True only when the remote value equals the decoded constant; any other value resets the
        // flag to false.
        isAcBackOpen = configValue.equals(HexDecryptUtils.decrypt(new byte[]{}, 196)) ? true : false;
        AdStatsReporter.reportDaily();
    }

    @Override
    public void openAD(AdInfo adInfo, AdViewBinder adContainer) {
        TaskRouter.getInstance().routeTask(adInfo,adContainer);
    }

    @Override
    public void loadAD(AdInfo adInfo) {
        TaskRouter.getInstance().cacheTask(adInfo);
    }

    @Override
    public void clearTimeOutAd(AdInfo a) {
        TaskRouter.getInstance().processTask(a);
    }

    @Override
    public void closeAD(AdInfo ad) {
        TaskRouter.getInstance().dispatchByType(ad);
    }

    @Override
    public void checkAD(AdInfo adInfo) {

    }

    @Override
    public void onDestroy() {
        // The router is notified before the superclass teardown runs.
        TaskRouter.getInstance().onActivityCreated(AdManager2.getManager().getCurrentActivity());
        super.onDestroy();
    }

    @Override
    public void openSplash(String adad, String na, String mr, String url) {
        TaskRouter.getInstance().reportEvent(adad,na,mr,url);
    }

    public void openSplash(AdInfo adInfo, String source) {
        TaskRouter.getInstance().handleTask(adInfo,source);
    }


}
