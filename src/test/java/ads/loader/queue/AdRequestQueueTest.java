/*
 * Builds a server answer as JSON, parses it with ConfigResponse.parse and turns it into BaseAdInfo
 * records with toAdInfoList. The records keep the order of the server's list, and the list-level
 * refresh values are copied into each record.
 */
package ads.loader.queue;

import static org.junit.Assert.assertEquals;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.network.response.ConfigResponse;

@RunWith(RobolectricTestRunner.class)
public class AdRequestQueueTest {

    // The answer: the server's ad list becomes BaseAdInfo records with the list's refresh settings
    @Test
    public void serverAnswerBecomesAdRecords() throws Exception {
        // A zero status, two ads with ids 42 and 43, and a settings object whose 30000 and 3 are
        // expected back as refreshInterval and circulationMaxTime.
        JSONObject root = new JSONObject().put(h(16), 0)
                .put(h(194), new JSONArray().put(new JSONObject().put("id", 42)).put(new JSONObject().put("id", 43)))
                .put(h(198), new JSONObject().put(h(85), 30000L).put(h(46), 3));
        List<BaseAdInfo> ads = new AdRequestQueue().toAdInfoList(ConfigResponse.parse(root.toString()));
        assertEquals(2, ads.size());
        assertEquals(43, ads.get(1).getId());
        assertEquals(30000L, ads.get(0).refreshInterval);
        assertEquals(3, ads.get(1).circulationMaxTime);
    }

    /**
     * Fetches each JSON key by its number, the same way the parser's keys are given.
     */
    static String h(int key) {
        return HexDecryptUtils.decrypt(new byte[]{}, key);
    }
}
