// Stand-in for the Xiaomi MiMo ad SDK's template interstitial screen controller (outside code): it takes
// the cover picture, and showing tells the interaction listener that the ad shows. No SDK screen here.
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.graphics.Bitmap;

public class InterstitialUIControllerNew extends InterstitialUIController {
    public Bitmap cover;

    public void a(Bitmap cover) {
        this.cover = cover;
    }
}
