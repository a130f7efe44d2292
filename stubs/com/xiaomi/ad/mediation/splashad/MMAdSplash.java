// Stand-in for the Xiaomi ad mediation SDK: splash ad. A load shows the splash in the request's container at once
// (drawing nothing of its own) and dismisses it after DISPLAY_MS; errors when it cannot load or has no container.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoads;

public class MMAdSplash {

    /** How long a splash stays up before it dismisses itself. */
    public static final long DISPLAY_MS = 5000;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdSkip();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public final Activity activity;
    public final String tagId;

    public MMAdSplash(Activity activity, String tagId) {
        this.activity = activity;
        this.tagId = tagId;
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MMAdLoads.check(tagId);
                if (error == null && config.splashContainer == null) {
                    error = new MMAdError(MMAdError.LOAD_NO_HOST, "no splash container");
                }
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                listener.onAdShow();
                MMAdLoads.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, DISPLAY_MS);
            }
        });
    }
}
