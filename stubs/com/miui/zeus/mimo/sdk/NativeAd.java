// Stand-in for the Xiaomi MiMo ad SDK's public native ad (outside code): the host that creates the
// project's native loader and calls it.
package com.miui.zeus.mimo.sdk;

import android.view.View;

import adsdk.core.common.internal.impl.template.nativead.NativeAdLoader;

public class NativeAd {
    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();
    }

    public final NativeAdLoader loader = new NativeAdLoader();

    public void load(String tagId, NativeAdLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        loader.bindView(view, listener);
    }

    public void destroy() {
        loader.destroy();
    }
}
