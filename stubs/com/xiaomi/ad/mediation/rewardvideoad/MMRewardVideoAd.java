// Stand-in for the Xiaomi ad mediation SDK: a loaded reward video. showAd reports it shown (no video plays);
// completion, reward, clicks and closing come through the kept listener.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdLoads;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }

    public final MMAdReward reward;
    public RewardVideoAdInteractionListener listener;
    public boolean destroyed;

    MMRewardVideoAd(MMAdReward reward) {
        this.reward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * showAd never calls onAdVideoComplete or onAdReward and ignores activity; listener must be
     * set before the posted run, and destroy before that run turns the show into onAdError.
     */
    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onAdError(ad, new MMAdError(MMAdError.LOAD_NO_HOST, "ad destroyed"));
                } else {
                    listener.onAdShown(ad);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
