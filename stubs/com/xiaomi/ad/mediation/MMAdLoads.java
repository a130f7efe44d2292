// Stand-in for the Xiaomi ad mediation SDK: what its loaders share here. No ad network is reached: a load
// answers on the main thread, with an error when the SDK is not initialised or the request lacks its unit id.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public final class MMAdLoads {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MMAdLoads() {
    }

    /** The error that a load with this unit id gets, or null when it may go ahead. */
    public static MMAdError check(String tagId) {
        if (!MiMoNewSdk.isInitialized()) {
            return new MMAdError(MMAdError.LOAD_NOT_INITIALIZED, "sdk not initialized");
        }
        if (TextUtils.isEmpty(tagId)) {
            return new MMAdError(MMAdError.LOAD_NO_TAG_ID, "empty tag id");
        }
        return null;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
