/*
 * Shows a splash ad through MMAdSplash and passes its lifecycle events either to an AdInfo
 * callback or, when no callback is set, to AdInfo.trackEvent keyed by the ad id. showAd finds an
 * Activity from the binder or the current app Activity and builds an MMAdConfig. It then creates a
 * FrameLayout container, which it either hands to the binder or fills with a SplashConfig view and
 * attaches to an AdManager2 container, and finally loads the ad with a listener. The skip, dismiss
 * and error paths, and a missing Activity, all end in finish, which reports or tracks the close
 * and detaches the container. The listener reads the singleton's callback and adId fields when
 * each event fires, so a later load replaces what an earlier listener sees.
 */
package ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdSessionManager;
import ad.manager.AdViewBinder;
import ad.report.AdStatsReporter;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.AppContext;
import app.splash.SplashConfig;
import app.device.ViewUtils;

public class SplashAdManager {

    /**
     * Created lazily by getInstance; every load shares this one object's fields.
     */
    public static SplashAdManager instance;
    /**
     * Set by loadSplash or loadSplashInActivity; when null, every event is sent to
     * AdInfo.trackEvent with adId instead.
     */
    public AdInfo callback;
    /**
     * Replaced with a new FrameLayout on each showAd that gets an Activity; finish detaches it
     * from its parent.
     */
    public FrameLayout splashContainer;
    /**
     * Only assigned in the default path without a binder, from SplashConfig.
     */
    public View adView;
    public String tagPrefix = Base64DecryptUtils.decrypt(new byte[]{}, 225);
    /**
     * Unit id of the latest showAd, used as the key for every trackEvent call.
     */
    public String adId;

    public static SplashAdManager getInstance(){
        if(instance == null){
            instance = new SplashAdManager();
        }
        return instance;
    }

    public void setCallback(AdInfo callback){
    }

    public void loadSplash(AdInfo callback){
        this.callback = callback;
        // The callback is stored before showAd so its early error path and the listener can reach
        // it; with no binder, the current app Activity and the AdManager2 container are used.
        showAd(String.valueOf(callback.getAdUnitId()), null);
    }

    /**
     * 支持在任意 Activity 中展示开屏广告
     * 需要调用者传入 AdViewBinder，提供 Activity 和自定义容器
     */
    public void loadSplashInActivity(AdInfo callback, AdViewBinder binder){
        this.callback = callback;
        // Same as loadSplash, but the binder supplies the Activity and decides where the container
        // goes.
        showAd(String.valueOf(callback.getAdUnitId()), binder);
    }

    public final void finish() {
        // With a callback, the session id is reported to AdSessionManager before onFinish; without
        // one, a CLOSE event is tracked for adId.
        if (callback != null) {
            AdSessionManager.getSharedInstance().reportAdEvent(callback.getSessionId());
            callback.onFinish();
        } else {
            AdInfo.trackEvent(
                    Base64DecryptUtils.decrypt(new byte[]{}, 198),
                    AdInfo.AdSlotType.CLOSE,
                    adId);
        }
        // Runs in both branches; on the missing-Activity path it acts on whatever splashContainer
        // holds from an earlier call, since no new container exists yet.
        ViewUtils.removeFromParent(splashContainer);
    }


    public final void showAd(String adId, AdViewBinder binder) {
        // Stored before the Activity check so the error tracking below uses this id.
        this.adId = adId;
        // 获取 Activity
        Activity activity = null;
        if (binder != null) {
            activity = binder.getActivity();
        } else {
            activity = AppContext.getInstance().getCurrentActivity();
        }

        // Without an Activity neither the ad nor the container can be built, so a load error (or
        // ERROR event) is raised and finish runs before any SDK call.
        if (activity == null) {
            if (callback != null) {
                callback.onLoadError(
                        HexDecryptUtils.decrypt(new byte[]{}, 126),
                        Base64DecryptUtils.decrypt(new byte[]{}, 75),
                        "",
                        "");
            } else {
                AdInfo.trackEvent(
                        Base64DecryptUtils.decrypt(new byte[]{}, 207),
                        AdInfo.AdSlotType.ERROR,
                        this.adId);
            }
            finish();
            return;
        }

        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 64),
                tagPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 137) + this.adId);

        MMAdSplash splashAd = new MMAdSplash(activity, this.adId);

        MMAdConfig adConfig = new MMAdConfig();
        // Requests a 1080 by 1920 image, allows deep links and sets 6000 as the splash timeout.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.supportDeeplink = true;
        adConfig.splashAdTimeOut = 6000;
        adConfig.setSplashActivity(activity);

        splashContainer = new FrameLayout(activity);
        // Anything thrown while placing the container is printed and swallowed, so the load still
        // goes ahead; if the throw happens first, setSplashContainer and sloganColor are skipped.
        try {
            if (binder != null) {
                // 交给绑定器放置开屏容器
                binder.bindView(splashContainer, Base64DecryptUtils.decrypt(new byte[]{}, 182));
            } else {
                // 默认行为：使用自定义的开屏视图工厂
                adView = SplashConfig.getInstance().createSplashView(AppContext.getInstance().getContext(), false);
                if (adView != null) {
                    splashContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // The container is added full size to the container AdManager2 returns for this
                // key.
                AdManager2.getInstance().getContainer(HexDecryptUtils.decrypt(new byte[]{}, 11))
                        .addView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            adConfig.setSplashContainer(splashContainer);
            adConfig.sloganColor = Color.WHITE;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.logDebugPair(
                HexDecryptUtils.decrypt(new byte[]{}, 107),
                tagPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 147));
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                // 广告展示后回调
                LogUtils.logDebugPair(
                        HexDecryptUtils.decrypt(new byte[]{}, 218),
                        tagPrefix + HexDecryptUtils.decrypt(new byte[]{}, 175));
                // With a callback, stats are reported, then onShow and onExposure follow;
                // otherwise SHOW and EXPOSURE are tracked as two separate events.
                if(callback != null){
                    AdStatsReporter.reportAd(callback);
                    callback.onShow();
                    callback.onExposure();
                }else{
                    AdInfo.trackEvent(
                            Base64DecryptUtils.decrypt(new byte[]{}, 24),
                            AdInfo.AdSlotType.SHOW,
                            SplashAdManager.this.adId);
                    AdInfo.trackEvent(
                            Base64DecryptUtils.decrypt(new byte[]{}, 201),
                            AdInfo.AdSlotType.EXPOSURE,
                            SplashAdManager.this.adId);
                }
            }

            @Override
            public void onAdSkip() {
                LogUtils.logDebugPair(
                        HexDecryptUtils.decrypt(new byte[]{}, 40),
                        tagPrefix + HexDecryptUtils.decrypt(new byte[]{}, 240));
                // onClose fires here and onFinish fires inside finish, so a callback sees both on
                // skip.
                if(callback != null){
                    callback.onClose();
                }
                finish();
            }

            @Override
            public void onAdClicked(){
                // 广告被点击的回调
                LogUtils.logDebugPair(
                        Base64DecryptUtils.decrypt(new byte[]{}, 116),
                        tagPrefix + HexDecryptUtils.decrypt(new byte[]{}, 60));
                // A click does not call finish, so the splash stays until it is skipped or
                // dismissed.
                if(callback != null){
                    callback.onClick();
                }else{
                    AdInfo.trackEvent(
                            Base64DecryptUtils.decrypt(new byte[]{}, 156),
                            AdInfo.AdSlotType.CLICK,
                            SplashAdManager.this.adId);
                }
            }

            @Override
            public void onAdDismissed() {
                // 广告结束展示回调
                LogUtils.logDebugPair(
                        Base64DecryptUtils.decrypt(new byte[]{}, 174),
                        tagPrefix + HexDecryptUtils.decrypt(new byte[]{}, 35));
                // Same ending as skip: onClose, then finish reports the session and removes the
                // container.
                if(callback != null){
                    callback.onClose();
                }
                finish();
            }

            @Override
            public void onError(MMAdError error) {
                // 广告加载失败的回调
                LogUtils.logDebugPair(
                        Base64DecryptUtils.decrypt(new byte[]{}, 79),
                        tagPrefix + HexDecryptUtils.decrypt(new byte[]{}, 73) + error.errorCode + HexDecryptUtils.decrypt(new byte[]{}, 140) + error.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 217) + error.errorMessage);
                if(callback != null){
                    // The third argument carries errorCode as a string, and the fourth joins
                    // externalErrorCode and errorMessage.
                    callback.onLoadError(HexDecryptUtils.decrypt(new byte[]{}, 136), "", String.valueOf(error.errorCode), HexDecryptUtils.decrypt(new byte[]{}, 253) + error.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 213) + error.errorMessage);
                }else{
                    AdInfo.trackEvent(
                            Base64DecryptUtils.decrypt(new byte[]{}, 213),
                            AdInfo.AdSlotType.ERROR,
                            SplashAdManager.this.adId);
                }
                // Clears the splash after a failed load, so the container does not stay over the
                // Activity.
                finish();
            }
        });

    }
}
