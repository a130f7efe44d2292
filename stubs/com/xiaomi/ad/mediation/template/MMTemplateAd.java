// Stand-in for the Xiaomi ad mediation SDK: a loaded template ad. showAd reports it shown in the request's
// container (nothing is drawn); clicks and dismissal come through the kept listener.
package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoads;

public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdLoaded();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);

        void onAdRenderFailed();
    }

    public final MMAdConfig config;
    public TemplateAdInteractionListener listener;
    public boolean destroyed;

    MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        this.listener = listener;
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onAdRenderFailed();
                    return;
                }
                listener.onAdLoaded();
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
