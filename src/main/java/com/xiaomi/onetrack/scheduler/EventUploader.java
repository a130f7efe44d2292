/*
 * Sends cached events to the server in batches. uploadEvents first passes the checks in canUpload,
 * then loops. Each round purges already-sent rows, queries a batch from EventStore and posts each
 * item through HttpHelper. It then deletes the ids that succeeded and updates the ids that failed.
 * The loop stops on an empty batch, on a batch flagged complete, or after its round limit.
 */
package com.xiaomi.onetrack.scheduler;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.cache.EventStore;
import com.xiaomi.onetrack.event.EventItem;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.Logger;

import java.util.ArrayList;

public class EventUploader {
    private static final String TAG = null;

    /**
     * Invoked when receives a scheduler message.
     */
    public static void uploadEvents() {
        // Any Throwable from storage or upload is caught below and only logged, so a failure never
        // escapes to the caller's thread.
        try {
            if (!canUpload()) {
                return;
            }

            Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 221),
                    Base64DecryptUtils.decrypt(new byte[]{}, 193));

            // i runs 0 through 20, so at most 21 batches are handled per call even if the store
            // never reports completion.
            for (int i = 0; i <= 20; i++) {
                // clear events which had been sent before.
                EventStore.getInstance().deleteSentEvents();

                // query event list from local cache.
                EventQueryResult eventList = EventStore.getInstance().queryEvents();
                // A null result, null list or empty list all mean nothing is left to send.
                if (eventList == null || eventList.events == null || eventList.events.size() <= 0) {
                    Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 139),
                            HexDecryptUtils.decrypt(new byte[]{}, 246));
                    break;
                }

                ArrayList<Integer> sentIdList = new ArrayList<>();
                ArrayList<Integer> unsentIdList = new ArrayList<>();
                // Each item's outcome puts its id into exactly one of the two lists.
                for (EventItem item : eventList.events) {
                    boolean isOk = HttpHelper.upload(item.getContent());
                    int id = item.getId();
                    if (isOk) {
                        sentIdList.add(id);
                    } else {
                        unsentIdList.add(id);
                    }
                }

                if (sentIdList.size() > 0) {
                    EventStore.getInstance().deleteByIds(sentIdList);
                }

                if (unsentIdList.size() > 0) {
                    // Failed ids stay in the cache via updateByIds, so a later round or run can
                    // pick them up again.
                    EventStore.getInstance().updateByIds(unsentIdList);
                }

                if (eventList.isComplete) { // stop once the query reports completion.
                    Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 167),
                            HexDecryptUtils.decrypt(new byte[]{}, 132));
                    break;
                }
            }
        } catch (Throwable throwable) {
            Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 15),
                    HexDecryptUtils.decrypt(new byte[]{}, 227) + throwable.getMessage());
        }
    }

    /**
     * Returns true only when the EnvInfo flag is false, the network is connected and the store
     * holds at least one event. The checks run in that order, and the first one that fails logs
     * and returns false.
     */
    private static boolean canUpload() {
        if (EnvInfo.getBoolean(HexDecryptUtils.decrypt(new byte[]{}, 35))) {
            Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 227),
                    Base64DecryptUtils.decrypt(new byte[]{}, 102));
            return false;
        }
        //检测网络状态
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 85),
                    HexDecryptUtils.decrypt(new byte[]{}, 35));
            return false;
        }
        //检测事件缓存个数
        if (EventStore.getInstance().getEventCount() == 0) {
            Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 72),
                    Base64DecryptUtils.decrypt(new byte[]{}, 134));
            return false;
        }
        return true;
    }
}
