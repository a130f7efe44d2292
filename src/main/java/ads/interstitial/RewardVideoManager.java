/*
 * Loads and shows rewarded video ads through the Xiaomi mediation SDK, keeping one loaded ad per
 * AdInfo id in the ads map. loadAd builds a config sized by the splash orientation and requests an
 * ad; on success it stores the ad and signals loaded and ready. showAd looks that ad up, attaches
 * an interaction listener and plays it on the top activity. The shared rewarded flag is cleared
 * before each show and set by completion or reward callbacks. When the ad closes, closeAd reads
 * the flag to report either onRewarded or onShowFailed, then removes the map entry.
 */
package ads.interstitial;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import ad.report.AdStatsReporter;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.AppContext;
import app.splash.SplashConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RewardVideoManager {

    /**
     * One flag for the whole manager, not per ad: it is cleared in showAd, set by
     * onAdVideoComplete or onAdReward, and read by closeAd.
     */
    public boolean rewarded;
    public String logPrefix;
    /**
     * Filled by onRewardVideoAdLoaded and read by showAd. closeAd removes an entry, while
     * destroyAd keeps the key and sets its value to null.
     */
    public HashMap<Integer, MMRewardVideoAd> ads;

    public RewardVideoManager() {
        logPrefix = Base64DecryptUtils.decrypt(new byte[]{}, 228);
        ads = new HashMap<>();
    }

    /**
     * 广告加载
     */
    public void loadAd(final AdInfo info) {
        // Loading uses the current activity from getActivity, whereas showAd uses getTopActivity.
        Activity activity = AppContext.getInstance().getActivity();

        if (activity == null) {
            String str = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 113);
            LogUtils.logError(Base64DecryptUtils.decrypt(new byte[]{}, 95), str);
            info.onLoadFailed(
                    HexDecryptUtils.decrypt(new byte[]{}, 176),
                    Base64DecryptUtils.decrypt(new byte[]{}, 182),
                    "",
                    ""
            );

            return;
        }
        // The loader is built with the application context and the unit id carried by the AdInfo.
        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(
                activity.getApplication(),
                info.getAdUnitId()
        );

        String s = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 147);

        LogUtils.d(Base64DecryptUtils.decrypt(new byte[]{}, 96), s);

        //添加广告请求参数
        final MMAdConfig adConfig = new MMAdConfig();
        // These portrait defaults are overwritten by both orientation branches below, so only the
        // reward fields set here survive unchanged.
        adConfig.imageWidth = 1080;//期望视频的分辨率  宽
        adConfig.imageHeight = 1920;//高
        adConfig.rewardCount = 5;//奖励的数量
        adConfig.rewardName = HexDecryptUtils.decrypt(new byte[]{}, 108);//奖励的类型名称
        adConfig.userId = Base64DecryptUtils.decrypt(new byte[]{}, 251);//用户id

        // An orientation of 0 selects landscape, which swaps the sizes to 1920 wide by 1080 high
        // for both image and view. Any other value keeps portrait at 1080 by 1920.
        boolean isVideoHorizontal = SplashConfig.getInstance().getOrientation() == 0;
        if (isVideoHorizontal) {
            //水平视频布局
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            adConfig.imageHeight =1080;
            adConfig.imageWidth = 1920;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        } else {
            //垂直视频方向
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        }
        adConfig.setRewardVideoActivity(activity);

        //加载广告
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                // Logs errorCode, externalErrorCode and errorMessage together. It then passes
                // errorCode as a string in the third argument and the external code plus message
                // in the fourth.
                StringBuilder append = new StringBuilder().append(logPrefix);
                StringBuilder append1 = append.append(HexDecryptUtils.decrypt(new byte[]{}, 176)).append(mmAdError.errorCode).append(HexDecryptUtils.decrypt(new byte[]{}, 147));
                StringBuilder append2 = append1.append(mmAdError.externalErrorCode).append(Base64DecryptUtils.decrypt(new byte[]{}, 88)).append(mmAdError.errorMessage);
                String sb = append2.toString();

                LogUtils.logError(HexDecryptUtils.decrypt(new byte[]{}, 47), sb);
                info.onLoadFailed(
                        Base64DecryptUtils.decrypt(new byte[]{}, 32),
                        "",
                        mmAdError.errorCode + "",
                        Base64DecryptUtils.decrypt(new byte[]{}, 246) + mmAdError.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 183) + mmAdError.errorMessage
                );
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                String s1 = logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 233);

                LogUtils.d(Base64DecryptUtils.decrypt(new byte[]{}, 216), s1);
                // getAds returns this same ads field. put replaces any ad already stored under
                // this id, and onAdLoaded is signalled before onAdReady.
                HashMap<Integer, MMRewardVideoAd> hashMap = getAds(RewardVideoManager.this);
                int i = info.getId();
                hashMap.put(i, mmRewardVideoAd);
                info.onAdLoaded();
                info.onAdReady();
            }
        });
    }

    /**
     * 广告展示
     */
    public void showAd(AdInfo info, final AdViewBinder binder) {
        int id = info.getId();
        // The lookup happens before the activity check, so a missing activity fails the show even
        // when an ad is stored.
        MMRewardVideoAd rewardVideoAd = ads.get(id);
        Activity activity = AppContext.getInstance().getTopActivity();

        if (null == activity) {
            String s = logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 173);
            LogUtils.logError(HexDecryptUtils.decrypt(new byte[]{}, 40), s);
            info.onShowFailed(
                    Base64DecryptUtils.decrypt(new byte[]{}, 67),
                    HexDecryptUtils.decrypt(new byte[]{}, 58),
                    "",
                    ""
            );

            return;
        }

        if (rewardVideoAd != null) {
            // Cleared before attaching the listener, so a reward earned in an earlier show cannot
            // make this show count as rewarded.
            rewarded = false;
            rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtils.d(
                            HexDecryptUtils.decrypt(new byte[]{}, 130),
                            logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 208)
                    );
                    info.onAdShown();
                    AdStatsReporter.reportAd(info);
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtils.d(
                            Base64DecryptUtils.decrypt(new byte[]{}, 205),
                            RewardVideoManager.this.logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 211)
                    );
                    // Finishing the video counts as a reward even if onAdReward is never called.
                    setRewarded(RewardVideoManager.this, true);
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    // A skip only logs and leaves rewarded untouched. Unless completion or reward
                    // already fired, closeAd will then report onShowFailed.
                    LogUtils.d(
                            Base64DecryptUtils.decrypt(new byte[]{}, 187),
                            RewardVideoManager.this.logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 103)
                    );
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtils.d(
                            Base64DecryptUtils.decrypt(new byte[]{}, 80),
                            RewardVideoManager.this.logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 81)
                    );
                    info.onAdClicked();
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    LogUtils.d(
                            HexDecryptUtils.decrypt(new byte[]{}, 128),
                            RewardVideoManager.this.logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 91)
                    );
                    // Closing is the only listener path that settles the reward outcome and clears
                    // the map entry.
                    closeAd(info);
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    String decrypt = Base64DecryptUtils.decrypt(new byte[]{}, 106);
                    LogUtils.d(HexDecryptUtils.decrypt(new byte[]{}, 128), RewardVideoManager.this.logPrefix + decrypt);
                    setRewarded(RewardVideoManager.this, true);
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    // A playback error reports onShowFailed with the same code layout as a load
                    // error. It does not remove the stored ad.
                    StringBuilder append = new StringBuilder().append(logPrefix);
                    String decrypt2 = Base64DecryptUtils.decrypt(new byte[]{}, 161);
                    StringBuilder append1 = append.append(decrypt2).append(mmAdError.errorCode).append(Base64DecryptUtils.decrypt(new byte[]{}, 1));
                    StringBuilder append2 = append1.append(mmAdError.externalErrorCode).append(HexDecryptUtils.decrypt(new byte[]{}, 25)).append(mmAdError.errorMessage);
                    String sb = append2.toString();
                    LogUtils.logError(HexDecryptUtils.decrypt(new byte[]{}, 250), sb);
                    AdInfo adInfo = info;
                    String str = mmAdError.errorCode + "";
                    String decrypt = Base64DecryptUtils.decrypt(new byte[]{}, 194);
                    adInfo.onShowFailed(decrypt, "", str, HexDecryptUtils.decrypt(new byte[]{}, 104) + mmAdError.externalErrorCode + Base64DecryptUtils.decrypt(new byte[]{}, 44) + mmAdError.errorMessage);
                }
            });
            // The listener is attached before showAd, so callbacks from this show reach the AdInfo
            // captured here.
            rewardVideoAd.showAd(activity);
        } else {
            // Reached when no ad exists for this id: it was never loaded, was removed by closeAd,
            // or was nulled by destroyAd.
            LogUtils.logError(HexDecryptUtils.decrypt(new byte[]{}, 190), logPrefix + Base64DecryptUtils.decrypt(new byte[]{}, 135));
            info.onShowFailed(
                    Base64DecryptUtils.decrypt(new byte[]{}, 206),
                    HexDecryptUtils.decrypt(new byte[]{}, 11),
                    "",
                    ""
            );
        }
    }

    /**
     * 关闭广告
     */
    public void closeAd(AdInfo info) {
        // A null info does nothing, and no map entry is removed.
        if (info != null) {
            // Callbacks run in a fixed order: reward outcome first, then onAdClosed, then removal
            // from the map.
            if (rewarded) {
                info.onRewarded();
            } else {
                info.onShowFailed(HexDecryptUtils.decrypt(new byte[]{}, 103), Base64DecryptUtils.decrypt(new byte[]{}, 74), "", "");
            }
            LogUtils.d(Base64DecryptUtils.decrypt(new byte[]{}, 39), logPrefix + HexDecryptUtils.decrypt(new byte[]{}, 104) + rewarded);
            info.onAdClosed();
            // Removing through the iterator avoids a ConcurrentModificationException. Because
            // HashMap keys are unique, at most one entry matches the id.
            if (ads != null && ads.size() > 0) {
                Iterator<Map.Entry<Integer, MMRewardVideoAd>> it = ads.entrySet().iterator();
                while (it.hasNext()) {
                    if (it.next().getKey().intValue() == info.getId()) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * 销毁广告
     */
    public void destroyAd(AdInfo info) {
        try {
            // Any exception, such as one from a null info, is swallowed, so the caller gets no
            // signal.
            int id = info.getId();
            MMRewardVideoAd rewardVideoAd = ads.get(id);
            if (rewardVideoAd != null) {
                // The key is kept with a null value, so a later showAd finds null and takes the
                // failure branch instead of reusing a destroyed ad.
                ads.put(id, null);
                rewardVideoAd.destroy();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The arguments are ignored and the result is always true.
     */
    public boolean checkParams(String... params) {
        return true;
    }

    /**
     * Static accessor returning the live map as a raw HashMap, so callers can change the manager's
     * state through it.
     */
    public static HashMap getAds(RewardVideoManager rewardVideoManager) {
        return rewardVideoManager.ads;
    }

    /**
     * Writes the shared flag and returns the same value it was given.
     */
    public static boolean setRewarded(RewardVideoManager rewardVideoManager, boolean value) {
        rewardVideoManager.rewarded = value;
        return value;
    }

    /**
     * Returns the prefix that is prepended to every log message in this class.
     */
    public static String getLogPrefix(RewardVideoManager rewardVideoManager) {
        return rewardVideoManager.logPrefix;
    }
}
