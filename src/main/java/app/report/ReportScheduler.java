/*
 * Starts a daemon Timer that repeatedly asks EventStore to upload its cached events. The interval
 * comes from ConfigManager.
 */
package app.report;

import app.config.store.ConfigManager;
import app.sdk.data.local.db.EventStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <Pre>
 *     desc  : 上报循环：按配置的上报间隔（ConfigManager.getUploadInterval，秒）上传缓存的事件
 * </Pre>
 */
public class ReportScheduler {

    public Timer timer;

    public void reportLoop() {
        // Converted from seconds to milliseconds and read once. For example, 30 becomes 30,000 ms,
        // and later config changes do not affect a running timer.
        long interval = ConfigManager.getInstance().getUploadInterval() * 1000L;
        // Runs on a daemon thread, so the timer does not keep the process alive.
        timer = new Timer(true);
        // The first upload comes after one full interval, then one every interval. An interval of
        // 0 or less makes schedule throw IllegalArgumentException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventStore.getInstance().uploadCachedEvents();
            }
        }, interval, interval);
    }
}
