// Stand-in for the Xiaomi MiMo ad SDK's interstitial screen controller (outside code): showing tells the
// interaction listener that the ad shows; closing it (e) tells that it closed. No SDK screen here.
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class InterstitialUIController {
    public BaseAdInfo adInfo;
    public InterstitialAd.InterstitialAdInteractionListener listener;

    public void a(Activity activity, BaseAdInfo adInfo, InterstitialAd.InterstitialAdInteractionListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        if (listener == null) {
            return;
        }
        if (activity == null || adInfo == null) {
            listener.onRenderFail(3001, "render failed");
        } else {
            listener.onAdShow();
        }
    }

    public void e() {
        if (listener != null && adInfo != null) {
            listener.onAdClosed();
        }
        adInfo = null;
        listener = null;
    }
}
