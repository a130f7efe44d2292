package com.xiaomi.onetrack.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.core.ContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBatchTest {
    // A batch splits its sub-event list (key ~71) into items that carry the batch's name, package and channel,
    // adds a random suffix to a sub-event marked #171 that has no ~126 yet, and strips the list from the body.
    @Test
    public void batchSplitsSubEventsIntoItems() throws Exception {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setAppId("a").build());
        JSONObject root = new JSONObject().put("~71", new JSONArray().put("plain").put("x#171").put(""));
        JSONObject payload = new JSONObject().put("~112", root);

        EventBatch batch = new EventBatch("evt", "chan", "pkg", payload.toString());

        List<EventItem> items = batch.getEvents();
        assertEquals(2, items.size());
        assertEquals("plain", items.get(0).getEventName());
        assertEquals("evt", items.get(0).getAppId());
        assertEquals("pkg", items.get(0).getAppKey());
        assertEquals("chan", items.get(0).getContent());
        assertTrue(items.get(0).isValid());
        assertTrue(items.get(1).getEventName().startsWith("x#171~147"));
        assertFalse(batch.getPayload().getJSONObject("~112").has("~71"));
    }
}
