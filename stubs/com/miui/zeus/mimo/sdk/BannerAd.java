// Stand-in for the Xiaomi MiMo ad SDK's public banner ad (outside code): the host that creates the
// project's banner manager and calls it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import ad.banner.view.BannerAdManager;

public class BannerAd {
    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }

    public final BannerAdManager manager = new BannerAdManager();

    public void loadAd(String tagId, BannerLoadListener listener) {
        manager.loadAd(tagId, listener);
    }

    public void showAd(Activity activity, ViewGroup container, float scale, BannerInteractionListener listener) {
        manager.renderBanner(activity, container, scale, listener);
    }

    public void destroy() {
        manager.destroy();
    }
}
