/*
 * Keeps interstitial ads in a sparse array keyed by each AdInfo's integer id, so destroyAd can
 * look one up, drop it and destroy it.
 */
package ads.interstitial;

import android.util.SparseArray;

import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import ad.manager.AdInfo;

public class InterstitialAdManager {

    public SparseArray<MMInterstitialAd> ads;

    public InterstitialAdManager() {
        ads = new SparseArray<>();
    }

    /**
     * 销毁广告
     */
    public void destroyAd(AdInfo info) {
        try {
            int id = info.getId();
            MMInterstitialAd interstitialAd = ads.get(id);
            // The entry is removed before onDestroy runs, so the array no longer holds it even if
            // destroying throws.
            ads.remove(id);
            interstitialAd.onDestroy();
        } catch (Exception e) {
        }
    }

    public boolean checkParams(String... params) {
        return true;
    }
}
