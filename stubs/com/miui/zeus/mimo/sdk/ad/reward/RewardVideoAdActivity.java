// Stand-in for the Xiaomi MiMo ad SDK's reward-video screen (outside code): it finds the ad by the id in
// its intent (under the key the loader puts it) in the ad store and tells the interaction listener that the ad shows; no video plays here.
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.os.Bundle;

public class RewardVideoAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardVideoAdActivity.notifyShown(this);
    }

    static void notifyShown(Activity activity) {
        long id = activity.getIntent().getLongExtra(
                com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[0], 167), -1);
        com.miui.zeus.mimo.sdk.RewardVideoAd.RewardVideoInteractionListener listener =
                ad.reward.cache.RewardVideoCache.getInstance().getListener(id);
        if (listener != null && ad.sdk.core.common.base.stats.AdStatsReporter.infos.containsKey(id)) {
            listener.onAdPresent();
        }
    }
}
