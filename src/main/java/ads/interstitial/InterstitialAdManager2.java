/*
 * Loads Xiaomi mediation full-screen interstitial ads, keeps each loaded ad under its AdInfo id,
 * shows it later on the binder's activity and destroys it when it closes, fails to render, is
 * released or destroyed. A showAd call only succeeds after the load listener has stored an ad for
 * that id, so loadAd must finish first. Otherwise showAd reports an error. The ads map and the
 * shown flag are state shared by all ads of one manager instance. Results reach the rest of the
 * app through the AdInfo callbacks, AdStatsReporter and AdSessionManager.
 */
package ads.interstitial;

import android.app.Activity;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import ad.manager.AdInfo;
import ad.manager.AdSessionManager;
import ad.manager.AdViewBinder;
import ad.report.AdStatsReporter;
import app.device.util.LogUtils;
import app.device.util.MainHandler;
import app.lifecycle.bootstrap.AppContext;
import app.splash.SplashConfig;

public class InterstitialAdManager2 {
    
    /**
     * Loaded ads keyed by AdInfo id. An entry is added on load success and removed on close,
     * render failure or releaseAd.
     */
    public SparseArray<MMFullScreenInterstitialAd> ads = new SparseArray<>();
    /**
     * One flag for the whole manager: reset by every showAd and set by onAdShown, so onAdClosed
     * can tell whether the ad was actually displayed.
     */
    public boolean shown;
    
    /**
     * 加载广告
     */
    public void loadAd(final AdInfo info) {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 121), Base64DecryptUtils.decrypt(new byte[]{}, 62) + info.getId());
        // A foreground activity is needed as the insert activity; without one the load is reported
        // as failed and no SDK ad is created.
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 8), HexDecryptUtils.decrypt(new byte[]{}, 29));
            info.onLoadFailed(Base64DecryptUtils.decrypt(new byte[]{}, 177), Base64DecryptUtils.decrypt(new byte[]{}, 153),
                    "", "");
            return;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.setInsertActivity(activity);
        // 根据开屏当前的横竖屏属性配置广告
        boolean isLand = SplashConfig.getInstance().getDisplayMode() == 0;
        // Display mode 0 counts as landscape and gets a horizontal 1920x1080 image and view; any
        // other mode gets vertical 1080x1920.
        if (isLand) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageWidth = 1920;
            adConfig.imageHeight = 1080;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        // The SDK ad is built from the application context and the info's placement id, and
        // onCreate runs before load.
        MMAdFullScreenInterstitial ad = new MMAdFullScreenInterstitial(AppContext.getInstance().getApplication(),
                info.getPlacementId());
        ad.onCreate();
        // 加载广告
        ad.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 81), Base64DecryptUtils.decrypt(new byte[]{}, 38) + info.getId());
                // put replaces any earlier entry for the same id.
                ads.put(info.getId(), mmFullScreenInterstitialAd);
                info.onLoaded();
                info.refresh();
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError errorInfo) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 117), HexDecryptUtils.decrypt(new byte[]{}, 244) + errorInfo.errorCode + Base64DecryptUtils.decrypt(new byte[]{}, 251) + errorInfo.toString() + Base64DecryptUtils.decrypt(new byte[]{}, 239)
                        + errorInfo.errorMessage);
                // The numeric error code is sent as a string, with the external code and message
                // joined into the last argument. Nothing is stored, so a later showAd for this id
                // reports a missing ad.
                info.reportLoadError(HexDecryptUtils.decrypt(new byte[]{}, 36), "",
                        "" + errorInfo.errorCode, HexDecryptUtils.decrypt(new byte[]{}, 52) + errorInfo.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 16) + errorInfo.errorMessage);
            }
        });
    }

    /**
     * 释放广告资源
     */
    public void releaseAd(AdInfo info) {
        // A null info, or an id with no stored ad, raises an exception on onDestroy that is caught
        // and ignored. The entry is removed before destruction either way.
        try {
            int id = info.getId();
            MMFullScreenInterstitialAd ad = ads.get(id);
            ads.remove(id);
            ad.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * 展示广告
     */
    public void showAd(final AdInfo info, final AdViewBinder binder) {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 52), Base64DecryptUtils.decrypt(new byte[]{}, 1) + info.getId());
        final MMFullScreenInterstitialAd ad = ads.get(info.getId());
        // A missing activity is reported before a missing ad, since the ad can only be shown on an
        // activity.
        if (binder.getActivity() == null) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 238), HexDecryptUtils.decrypt(new byte[]{}, 127));
            info.reportError(HexDecryptUtils.decrypt(new byte[]{}, 22), HexDecryptUtils.decrypt(new byte[]{}, 233), "", "");
            return;
        }
        if (ad == null || binder.getActivity() == null) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 199), HexDecryptUtils.decrypt(new byte[]{},
                    18));
            info.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 220), Base64DecryptUtils.decrypt(new byte[]{}, 60), "", "");
            return;
        }
        // The listener is set before the delayed show, so every callback of this display reaches
        // it.
        shown = false;
        // 展示广告
        ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                //  广告展示
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 28), HexDecryptUtils.decrypt(new byte[]{}, 14) + info.getId());
                // Set before onShown and the stats report, so a later close counts as completed.
                shown = true;
                info.onShown();
                AdStatsReporter.reportAd(info);
            }

            @Override
            public void onAdRenderFail(final MMFullScreenInterstitialAd mmFullScreenInterstitialAd, final int errorCode, final String errorMessage) {
                //广告渲染失败回调
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 105), HexDecryptUtils.decrypt(new byte[]{}, 162) + errorCode + HexDecryptUtils.decrypt(new byte[]{}, 252) + errorMessage);
                info.reportError(Base64DecryptUtils.decrypt(new byte[]{}, 52), "", "" + errorCode, errorMessage);
                // After a render failure the ad is dropped and destroyed, so showing again needs a
                // new load.
                ads.remove(info.getId());
                mmFullScreenInterstitialAd.onDestroy();
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // 视频播放完成
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 243), Base64DecryptUtils.decrypt(new byte[]{}, 11));
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // 跳过视频播放
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 216), Base64DecryptUtils.decrypt(new byte[]{}, 165));
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // 广告点击
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 78), HexDecryptUtils.decrypt(new byte[]{}, 175));
                info.onClicked();
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                // 广告关闭
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 124), HexDecryptUtils.decrypt(new byte[]{}, 115));
                // onCompleted fires only if onAdShown ran after this showAd reset the flag; the
                // info is marked released in both cases.
                if (shown) {
                    info.onCompleted();
                }
                info.markReleased();
                // Removing the entry means a later showAd for this id finds no ad and reports an
                // error.
                ads.remove(info.getId());
                ad.onDestroy();
            }
        });
        // The show runs 500 ms later through MainHandler. The activity is read from the binder at
        // that moment, not when showAd was called.
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                ad.showAd(binder.getActivity());
            }
        }, 500);
    }

    /**
     * 销毁广告及其资源
     */
    public void destroyAd(AdInfo info) {
        // A null info is ignored; the stored ad, if any, is destroyed after the info is marked
        // released.
        if (info != null) {
            info.markReleased();
            MMFullScreenInterstitialAd ad = ads.get(info.getId());
            if (ad != null) {
                ad.onDestroy();
            }
            AdSessionManager.getSharedInstance().reportAdEvent(info.getEventName());
        }
    }


    /**
     * Returns true for any arguments, including none.
     */
    public boolean isAllowed(String... params) {
        return true;
    }
    
}
