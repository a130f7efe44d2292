// Stand-in for the Xiaomi MiMo ad SDK's reward-video screen (outside code): it finds the ad by the id in
// its intent in the ad store and tells the interaction listener that the ad shows; no video plays here.
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.os.Bundle;

public class RewardVideoAdActivityNew extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardVideoAdActivity.notifyShown(this);
    }
}
