// Stand-in for the Xiaomi ad mediation SDK: a loaded full-screen interstitial. showAd reports it shown over the
// activity (nothing is drawn); clicks and closing come through the kept listener. A destroyed ad shows no more.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdLoads;

public class MMFullScreenInterstitialAd {

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }

    public FullScreenInterstitialAdInteractionListener listener;
    public Activity shownIn;
    public boolean destroyed;

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (destroyed || listener == null) {
            return;
        }
        shownIn = activity;
        final MMFullScreenInterstitialAd ad = this;
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    listener.onAdRenderFail(ad, -1, "activity gone");
                } else {
                    listener.onAdShown(ad);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
