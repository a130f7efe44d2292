/*
 * Runs one repeating task on its own Timer thread, first after delay milliseconds and then every
 * period milliseconds. Scheduling again cancels the previous timer first, so at most one timer
 * runs per instance until release.
 */
package ad.mimo.sdk.bridge.core.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器：delay 后开始，每 period 执行一次任务；release 后停止
 */
public class HookCore {
    public Timer timer;

    public synchronized void schedule(long delay, long period, final Runnable task) {
        release();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay, period);
    }

    public synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
