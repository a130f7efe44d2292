/*
 * Tests ConfigManager's counters, its remote and local config kept in KvStore, and
 * buildTimeParams, which derives values from the time since Analytics2.startTime. Each test starts
 * with no ConfigManager instance and an unsynced ServerClock, so the time math uses the start
 * times the test sets.
 */
package app.config.store;

import static org.junit.Assert.assertEquals;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.device.util.KvStore;
import app.device.util.ServerClock;
import app.lifecycle.bootstrap.Analytics2;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication();
        ConfigManager.instance = null;
        // a clock synced by an earlier test runs ahead of the start time that the test sets
        ServerClock.getInstance().synced = false;
    }

    @Test
    public void countersAndConfigValuesAreKeptAndReadBack() throws Exception {
        ConfigManager config = ConfigManager.getInstance();
        // incrementCounter returns the new total: 0 + 2 = 2, then 2 + 1 = 3.
        assertEquals(2, config.incrementCounter("launches", 2));
        assertEquals(3, config.incrementCounter("launches", 1));

        // The JSON string is parsed into serverConfig and also saved to KvStore as text.
        config.applyRemoteConfig("{\"interval\":15}");
        assertEquals(15, config.serverConfig.get("interval"));
        assertEquals(15, new JSONObject(KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 113), "")).getInt("interval"));

        HashMap<String, Object> extras = new HashMap<>();
        extras.put("user", "u1");
        // The extras are written to KvStore as a JSON object.
        config.updateLocalConfig(extras);
        assertEquals("u1", new JSONObject(KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 29), "")).getString("user"));

        // saving and loading use different hidden keys here: the stored config is fed under the load key
        KvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 109), "{\"interval\":20}");
        KvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 169), "{\"user\":\"u2\"}");
        // A new instance holds nothing in memory, so the values read next come only from KvStore.
        ConfigManager.instance = null;
        ConfigManager reloaded = ConfigManager.getInstance();
        reloaded.loadRemoteConfig();
        reloaded.loadLocalConfig();
        assertEquals(20, reloaded.serverConfig.get("interval"));
        assertEquals("u2", reloaded.localConfig.get("user"));
    }

    @Test
    public void launchTimeAfterTwentyFiveDaysIsCappedAtForty() {
        // Thirty days ago is past the 25-day mark, so the value is 40.
        Analytics2.startTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        HashMap<String, Object> params = ConfigManager.getInstance().buildTimeParams("e", 0);
        assertEquals(40, params.get(HexDecryptUtils.decrypt(new byte[]{}, 207)));
        // A start 5000 ms ago gives 5 under another key, so that value counts whole seconds.
        Analytics2.startTime = System.currentTimeMillis() - 5000;
        params = ConfigManager.getInstance().buildTimeParams("e", 0);
        assertEquals(5, params.get(Base64DecryptUtils.decrypt(new byte[]{}, 22)));
    }
}
