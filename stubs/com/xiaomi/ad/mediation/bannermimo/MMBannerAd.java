// Stand-in for the Xiaomi ad mediation SDK: a loaded banner. show() reports it shown in the request's container
// (the stand-in draws nothing of its own); clicks and dismissals come through the kept listener.
package com.xiaomi.ad.mediation.bannermimo;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdLoads;

public class MMBannerAd {

    public interface AdBannerActionListener {
        void onAdDismissed();

        void onAdShow();

        void onAdClicked();

        void onAdRenderFail(int errorCode, String message);
    }

    public final MMAdConfig config;
    public AdBannerActionListener listener;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        this.listener = listener;
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }
}
