// Stand-in for the Xiaomi MiMo ad SDK's public splash ad (outside code): the host that creates the
// project's splash loader and calls it.
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import ad.splash.loader.SplashAdLoader;

public class SplashAd {
    public interface SplashAdListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdLoadFailed(int errorCode, String errorMsg);

        void onAdLoaded();

        void onAdRenderFailed();
    }

    public final SplashAdLoader loader = new SplashAdLoader();

    public void loadAndShow(ViewGroup container, String tagId, SplashAdListener listener) {
        loader.load(container, tagId, listener);
    }

    public void destroy() {
        loader.destroy();
    }
}
