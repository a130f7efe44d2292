// Stand-in for the Xiaomi ad mediation SDK: reward video loader; answers on the main thread.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoads;

public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }

    public final Application application;
    public final String tagId;

    public MMAdRewardVideo(Application application, String tagId) {
        this.application = application;
        this.tagId = tagId;
    }

    /**
     * The ad's reward copies config.rewardName and rewardCount unchecked, so an unset config
     * yields a null name and count 0.
     */
    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MMAdLoads.check(tagId);
                if (error != null) {
                    listener.onRewardVideoAdLoadError(error);
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd(new MMAdReward(config.rewardName, config.rewardCount)));
                }
            }
        });
    }
}
