// Stand-in for the OneTrack analytics SDK's upload cache (outside code): hands each saved event on to this
// project's second queue, cache.EventStore, whose UploadScheduler/EventUploader send it item by item.
package com.xiaomi.onetrack.upload;

import com.xiaomi.onetrack.cache.EventStore;
import com.xiaomi.onetrack.core.Event;

public class EventCache {
    private static final EventCache INSTANCE = new EventCache();

    public static EventCache getInstance() {
        return INSTANCE;
    }

    public void insert(Event event) {
        EventStore.getInstance().enqueueEvent(event);
    }
}
