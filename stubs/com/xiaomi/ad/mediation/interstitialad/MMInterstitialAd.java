// Stand-in for the Xiaomi ad mediation SDK: the older interstitial ad; only its release is called.
package com.xiaomi.ad.mediation.interstitialad;

public class MMInterstitialAd {

    public boolean destroyed;

    public void onDestroy() {
        destroyed = true;
    }
}
