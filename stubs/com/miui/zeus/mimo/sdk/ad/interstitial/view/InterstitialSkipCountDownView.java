// Stand-in for the MiMo ad SDK's interstitial skip/countdown view (outside code: an ad SDK, not rebuilt).
// The app only names the type (app.ad.feed.view.FeedViewHolder's getter).
package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.widget.TextView;

public class InterstitialSkipCountDownView extends TextView {

    public InterstitialSkipCountDownView(Context context) {
        super(context);
    }
}
