// Stand-in for the Xiaomi ad mediation SDK: full-screen interstitial loader; answers on the main thread.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoads;

public class MMAdFullScreenInterstitial {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public final Application application;
    public final String tagId;

    public MMAdFullScreenInterstitial(Application application, String tagId) {
        this.application = application;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /**
     * load ignores config: it fails only when MiMoNewSdk init has not succeeded or tagId is empty,
     * and otherwise gives a new ad.
     */
    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MMAdLoads.check(tagId);
                if (error != null) {
                    listener.onFullScreenInterstitialAdLoadError(error);
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                }
            }
        });
    }
}
