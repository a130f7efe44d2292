/*
 * startSync runs sync once on a thread named by TAG. A failed request leaves the clock on device
 * time. After the first success, currentTime follows the fetched time.
 */
package app.device.util;

import android.os.SystemClock;

import java.util.Date;

/**
 * 服务器时钟：用SntpClient向时间服务器同步一次，之后按开机时长推算当前时间；
 * 未同步时为本机时间
 */
public final class ServerClock {

    public static final String TAG = ServerClock.class.getSimpleName();
    public static final ServerClock INSTANCE = new ServerClock();

    /**
     * 时间服务器地址，默认为本机
     */
    public static String host = "127.0.0.1";
    public static int timeoutMillis = 3000;

    public final SntpClient client = new SntpClient();
    /**
     * Written by the sync thread and read from other threads, hence volatile. It never returns to
     * false, so after a later failed sync, sync still returns true and the earlier result stays in
     * use.
     */
    public volatile boolean synced;

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    /**
     * 在后台线程同步一次
     */
    public void startSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        }, TAG).start();
    }

    public boolean sync() {
        if (client.requestTime(host, timeoutMillis)) {
            synced = true;
        }
        return synced;
    }

    public Date currentTime() {
        if (synced) {
            // Example: a fetch that gave 1,000,000 ms at elapsed realtime 5,000 ms, read at
            // elapsed 8,000 ms, yields 1,003,000 ms.
            return new Date(client.getCachedNtpTime() + SystemClock.elapsedRealtime() - client.getSyncElapsedRealtime());
        }
        return new Date();
    }

    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
