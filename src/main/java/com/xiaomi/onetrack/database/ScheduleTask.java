/*
 * Starts the retry handler, then, if the network is connected, queues an upload for types 0, 1 and
 * 2 at each type's configured delay. A type that already has a queued message is skipped. Any
 * exception in the check or queuing is caught and logged.
 */
package com.xiaomi.onetrack.database;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger;

public class ScheduleTask implements Runnable {
    public final ActionReceiver receiver;

    public ScheduleTask(ActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Runs before the connectivity check, so it happens even when offline.
        this.receiver.retryHandler.start();
        try {
            boolean connected = NetworkUtils.isNetworkConnected();
            Logger.log(HexDecryptUtils.decrypt(new byte[]{-93, -45, -65, -48, -79, -43, -127, -24, -123, -32, -110}, 246),
                    HexDecryptUtils.decrypt(new byte[]{}, 199) + connected);
            if (connected) {
                int[] queryTypes = {0, 1, 2};
                for (int type : queryTypes) {
                    int retryDelay = OneTrackConfig.getRetryDelay(type);
                    // Unlike scheduleMessage, this does not check for a pending MSG_CHECK before
                    // posting.
                    if (!this.receiver.retryHandler.hasMessages(type)) {
                        this.receiver.retryHandler.sendEmptyMessageDelayed(type, (long) retryDelay);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 143),
                    HexDecryptUtils.decrypt(new byte[]{}, 99) + e);
        }
    }
}
