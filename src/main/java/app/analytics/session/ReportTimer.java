/*
 * Runs a java.util.Timer that uploads cached EventStore events on a fixed period taken from
 * ConfigManager's session timeout; AnalyticsReporter starts it in init and stops it through
 * stopTimer.
 */
package app.analytics.session;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.config.store.ConfigManager;
import app.sdk.data.local.db.EventStore;
import app.device.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ReportTimer {
    public static ReportTimer instance;
    public Timer timer;

    public ReportTimer() {
        if (timer == null) {
            timer = new Timer();
        }
    }

    public static ReportTimer getInstance() {
        if (instance == null) {
            instance = new ReportTimer();
        }
        return instance;
    }

    public void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is nulled and startTimer builds a new
            // one.
            timer.cancel();
            timer = null;
        }
    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // Each call adds another task to the same timer. Delay and period are the timeout in
        // seconds times 1000: 30 gives a first upload at 30,000 ms, then one every 30,000 ms. A
        // timeout of 0 makes schedule throw.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 78), Base64DecryptUtils.decrypt(new byte[]{}, 156));
                EventStore.getInstance().uploadCachedEvents();
            }
        }, ConfigManager.getInstance().getSessionTimeout() * 1000, ConfigManager.getInstance().getSessionTimeout() * 1000);
    }

}
