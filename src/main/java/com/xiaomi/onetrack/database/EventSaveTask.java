/*
 * Persists one event on a background thread. The event is written to the store, added to
 * EventCache, logged with its channel and payload, and then an upload message is scheduled with
 * the event's priority as the flag. Any exception is logged and swallowed, so a failed insert
 * skips the caching and scheduling steps.
 */
package com.xiaomi.onetrack.database;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.upload.EventCache;
import com.xiaomi.onetrack.util.Logger;

/**
 * 保存事件并触发上传调度
 */
public class EventSaveTask implements Runnable {
    public final Event event;
    public final EventStore manager;

    public EventSaveTask(EventStore manager, Event event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        try {
            EventStore.insertInternal(manager, event);
            EventCache.getInstance().insert(event);
            Logger.info(Base64DecryptUtils.decrypt(new byte[]{}, 64), Base64DecryptUtils.decrypt(new byte[]{}, 209) + event.getChannel() + HexDecryptUtils.decrypt(new byte[]{}, 47)
                    + event.getPayload().toString());

            // The priority is passed straight through as the scheduling flag. This is the same
            // first parameter that ActionTask sets to 0 or 2.
            int priorityFlag = event.getPriority();
            UploadManager.getInstance().scheduleMessage(priorityFlag, false);
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 98), Base64DecryptUtils.decrypt(new byte[]{}, 174), e);
        }
    }
}
