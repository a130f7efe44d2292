// Stand-in for the Xiaomi MiMo ad SDK's public reward-video ad (outside code): the host that creates the
// project's reward loader and calls it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import ad.reward.cache.RewardVideoAdLoader;

public class RewardVideoAd {
    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();

        void onReward();

        void onVideoSkip();
    }

    public final RewardVideoAdLoader loader = new RewardVideoAdLoader();

    public void loadAd(String tagId, RewardVideoLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        loader.showAd(activity, listener);
    }

    public void destroy() {
        loader.cancelAdLoad();
    }
}
