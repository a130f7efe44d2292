/*
 * Reports a bare ad event with an optional pass-back string, with no touch points or monitor URLs.
 * Building and sending the action run on ThreadPools.workerPool, so the caller does not wait.
 */
package app.analytics;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.device.ThreadPools;

public class AnalyticsEventReporter extends AnalyticsTracker {
    public AnalyticsEventReporter(Context context, String trackerId) {
        super(context, trackerId);
    }

    public void reportEvent(AdEvent event, String pb) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                AdAction action = buildAdAction(adTag, event, null, pb);
                track2(action);
            }
        });
    }
}
