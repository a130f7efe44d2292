// Stand-in for the Xiaomi MiMo ad SDK's public interstitial ad (outside code): the host that creates the
// project's interstitial loader and calls it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import ad.interstitial.load.InterstitialAdLoader;

public class InterstitialAd {
    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String msg);
    }

    public final InterstitialAdLoader loader = new InterstitialAdLoader();

    public void loadAd(String tagId, InterstitialAdLoadListener listener) {
        loader.load(tagId, listener);
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        loader.show(activity, listener);
    }

    public void destroy() {
        loader.destroy();
    }
}
