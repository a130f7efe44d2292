// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_hu;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.error.JadError;

public class jad_cp {
    public static final int NO_AD = 20020;
    private final JadNativeAdCallback callback;

    public jad_cp(JadNativeAdCallback callback) {
        this.callback = callback;
    }

    /** Hands a failed load to the media's callback. */
    public void jad_an(JadError error) {
        if (callback != null) {
            callback.nativeAdDidFail(null, error);
        }
    }
}
