// Stand-in for the Xiaomi MiMo ad SDK's splash template kinds (outside code): picked by the screen's
// orientation; each gives the layout the splash inflates (a plain one here).
package com.miui.zeus.mimo.sdk.ad.splash;

import android.app.Activity;
import android.content.res.Configuration;

import com.ex.sqdzz.mig.R;

public enum SplashAdTemplateType {
    TEMPLATE_PORTRAIT,
    TEMPLATE_LANDSCAPE;

    public static SplashAdTemplateType typeOf(Activity activity) {
        if (activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            return TEMPLATE_LANDSCAPE;
        }
        return TEMPLATE_PORTRAIT;
    }

    public int getLayoutId() {
        return R.layout.mimo_splash_template;
    }
}
