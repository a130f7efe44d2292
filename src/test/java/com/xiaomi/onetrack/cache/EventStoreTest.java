package com.xiaomi.onetrack.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.upload.EventCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventStoreTest {
    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setChannel("c").setAppId("a").build());
    }

    // A saved event is handed to the second queue (EventCache -> cache.EventStore.enqueueEvent -> QueryTask
    // on the background thread) and reaches its table, where the hidden CREATE TABLE statement (~166) stops it.
    @Test
    public void eventReachesTheSecondQueuesTable() throws Exception {
        Event event = new Event();
        event.setEventName("evt");
        event.setPackageName("pkg");
        event.setPayload(new JSONObject());
        EventCache.getInstance().insert(event);
        boolean reached = false;
        for (int i = 0; i < 1200 && !reached; i++) {
            Thread.sleep(25);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                reached |= item.msg != null && item.msg.contains("while compiling: ~166");
            }
        }
        assertTrue(reached);
    }

    // Retry rule: a new row is always sent; a row retried 1-3 times waits its level's delay since its last try;
    // from the fourth retry on it is never sent again.
    @Test
    public void rowsAreRetriedAfterTheirDelayAndAtMostThreeTimes() {
        EventStore store = EventStore.getInstance();
        long now = 10_000_000L;
        long delay = OneTrackConfig.getRetryDelay(1);
        assertTrue(store.shouldRetry(now, now, 0));
        assertFalse(store.shouldRetry(now, now - delay + 1, 2));
        assertTrue(store.shouldRetry(now, now - delay, 2));
        assertFalse(store.shouldRetry(now, 0, 4));
        assertEquals(delay, OneTrackConfig.getRetryDelay(1));
    }
}
