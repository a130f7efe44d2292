// Stand-in for the Xiaomi MiMo ad SDK's reward-video skip countdown view (outside code): the type only.
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.widget.TextView;

public class RewardSkipCountDownView extends TextView {
    public RewardSkipCountDownView(Context context) {
        super(context);
    }
}
