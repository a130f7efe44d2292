/*
 * Writes one event into EventStore on the thread that runs it. A batch's items are stored as they
 * are, while any other event is first converted into a single EventItem.
 */
package com.xiaomi.onetrack.cache;

import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.event.EventBatch;
import com.xiaomi.onetrack.event.EventItem;

/**
 * 将事件转成 EventItem 写入缓存库
 */
public class QueryTask implements Runnable {
    public final EventStore store;
    public final Event event;

    public QueryTask(EventStore store, Event event) {
        this.store = store;
        this.event = event;
    }

    @Override
    public void run() {
        // Items of a batch are not converted, and a batch with a null list writes nothing.
        if (event instanceof EventBatch) {
            if (((EventBatch) event).getEvents() != null) {
                for (EventItem item : ((EventBatch) event).getEvents()) {
                    EventStore.insertEvent(store, item);
                }
            }
            return;
        }
        EventItem item = new EventItem();
        // The app id comes from ContextProvider and is null when no configuration was given at
        // init.
        item.setAppId(ContextProvider.getAppId());
        item.setAppKey(event.getPackageName());
        item.setEventName(event.getEventName());
        item.setTimestamp(event.getCreateTime());
        // String.valueOf stores a null payload as the text "null".
        item.setContent(String.valueOf(event.getPayload()));
        EventStore.insertEvent(store, item);
    }
}
