// Stand-in for the Xiaomi ad mediation SDK: template (rendered native) ad loader; answers on the main thread.
package com.xiaomi.ad.mediation.template;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoads;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public final Activity activity;
    public final String tagId;

    public MMAdTemplate(Activity activity, String tagId) {
        this.activity = activity;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        MMAdLoads.post(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MMAdLoads.check(tagId);
                if (error == null && config.templateContainer == null) {
                    error = new MMAdError(MMAdError.LOAD_NO_HOST, "no template container");
                }
                if (error != null) {
                    listener.onTemplateAdLoadError(error);
                    return;
                }
                List<MMTemplateAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, config.adCount); i++) {
                    ads.add(new MMTemplateAd(config));
                }
                listener.onTemplateAdLoaded(ads);
            }
        });
    }
}
