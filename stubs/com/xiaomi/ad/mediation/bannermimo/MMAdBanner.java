// Stand-in for the Xiaomi ad mediation SDK: banner loader. A load answers on the main thread with one banner
// (kept in ads) or an error; no ad network is reached.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoads;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    public final Activity activity;
    public final String tagId;
    public final List<MMBannerAd> ads = new ArrayList<>();

    public MMAdBanner(Activity activity, String tagId) {
        this.activity = activity;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MMAdLoads.check(tagId);
                if (error == null && (config.bannerContainer == null || config.bannerActivity == null)) {
                    error = new MMAdError(MMAdError.LOAD_NO_HOST, "no banner container");
                }
                if (error != null) {
                    listener.onBannerAdLoadError(error);
                    return;
                }
                ads.add(new MMBannerAd(config));
                listener.onBannerAdLoaded(new ArrayList<>(ads));
            }
        });
    }
}
