/*
 * Checks when AnalyticsReporter uploads cached events to a LoopbackServer: on the thirtieth stored
 * event, when an ad SDK page stops, on a restarted report timer's tick, and at once for realtime
 * events named in the remote config. Events on the remote count list are only tallied. setUp nulls
 * the singletons, waits for earlier uploads to end, builds a new reporter and points the config's
 * server URL at the loopback server, so each recorded request belongs to this test. Each upload is
 * a POST to /events whose body is a JSON array of the events sent.
 */
package app.analytics.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.base.IBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.api.client.LoopbackServer;
import app.config.store.ConfigManager;
import app.device.util.KvStore;
import app.sdk.data.local.db.EventStore;
import app.util.task.TaskExecutor;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

    /** an activity of the ad SDK, whose pages the session pipeline times */
    public static class AdSdkActivity extends Activity implements IBase {
    }

    LoopbackServer server;
    AnalyticsReporter reporter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackServer("{}");
        ConfigManager.instance = null;
        EventStore.instance = null;
        RemoteConfigManager.instance = null;
        // a timer left by start-up or an earlier test would upload this test's events on its tick
        if (ReportTimer.instance != null) {
            ReportTimer.instance.cancelTimer();
        }
        ReportTimer.instance = null;
        // The stored flag under this key is removed so every test starts without it.
        // restartedTimerUploadsOnItsTick sets it itself.
        KvStore.prefs.edit().remove(HexDecryptUtils.decrypt(new byte[]{}, 69)).commit();
        // and uploads that earlier tests left running would reach this test's server: let them end
        ThreadPoolExecutor uploads = (ThreadPoolExecutor) TaskExecutor.getInstance().cachedPool;
        // Waits at most 30 seconds, polling every 20 ms, for the cached pool to have no active
        // task.
        for (long end = System.currentTimeMillis() + 30000; uploads.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        AnalyticsReporter.instance = null;
        reporter = AnalyticsReporter.getInstance();
        reporter.init(app);
        // the upload address comes with the remote config, whose own address is hidden
        ConfigManager.getInstance().serverUrl = server.url() + "events";
    }

    @After
    public void tearDown() {
        reporter.stopTimer();
        server.close();
    }

    /**
     * Checks that the recorded request is a POST to /events and returns the length of its JSON
     * array body, so "POST /events [{},{}]" gives 2. A null from a timed-out next() fails with "no
     * upload".
     */
    static int uploaded(String request) throws Exception {
        assertNotNull("no upload", request);
        assertTrue(request, request.startsWith("POST /events "));
        return new JSONArray(request.substring("POST /events ".length())).length();
    }

    @Test
    public void eventsAreStoredAndUploadedOnTheThirtiethEvent() throws Exception {
        // Events e1 to e29, 29 in all, are stored without an upload, so the 300 ms poll must come
        // back empty.
        for (int i = 1; i < 30; i++) {
            reporter.trackCustomEvent("e" + i, new HashMap<String, String>());
        }
        assertEquals(29, EventStore.getInstance().getCachedCount());
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));

        // The thirtieth event sends all 30 in one request. The store empties only after the
        // upload, so the loop waits up to 30 seconds for the count to reach zero.
        reporter.trackCustomEvent("e30", new HashMap<String, String>());
        assertEquals(30, uploaded(server.next()));
        long end = System.currentTimeMillis() + 30000;
        while (EventStore.getInstance().getCachedCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, EventStore.getInstance().getCachedCount());
    }

    @Test
    public void cachedEventsAreUploadedWhenAnAdSdkPageStops() throws Exception {
        Activity page = Robolectric.buildActivity(AdSdkActivity.class).get();
        reporter.trackCustomEvent("a", new HashMap<String, String>());
        reporter.trackCustomEvent("b", new HashMap<String, String>());
        // The page's class implements IBase. Stopping it sends both cached events in one request
        // without reaching 30.
        reporter.onPageStop(page);
        assertEquals(2, uploaded(server.next()));
    }

    @Test
    public void restartedTimerUploadsOnItsTick() throws Exception {
        // The flag is set to 1 before the timer restarts. The one event tracked after the restart
        // then reaches the server as a one-event upload.
        KvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 69), 1);
        reporter.stopTimer();
        ReportTimer.getInstance().startTimer();
        reporter.trackCustomEvent("t", new HashMap<String, String>());
        assertEquals(1, uploaded(server.next()));
    }

    @Test
    public void remoteListsSendAtOnceOrOnlyCount() throws Exception {
        // The realtime list names pay_ok and the count list names tick. refresh makes
        // RemoteConfigManager read both from serverConfig.
        ConfigManager.getInstance().serverConfig.put(RemoteConfigManager.KEY_REALTIME, "[\"pay_ok\"]");
        ConfigManager.getInstance().serverConfig.put(RemoteConfigManager.KEY_COUNT, "[\"tick\"]");
        RemoteConfigManager.getInstance().refresh();

        reporter.trackCustomEvent("tick", new HashMap<String, String>());
        reporter.trackCustomEvent("tick", new HashMap<String, String>());
        assertEquals(0, EventStore.getInstance().getCachedCount());
        // Count-listed events are not stored. Each call adds 1 under the key KEY_COUNT, then 0,
        // then the event name, so two calls give 2.
        assertEquals(2, KvStore.getInt(RemoteConfigManager.KEY_COUNT + 0 + "tick", 0));

        reporter.trackCustomEvent("pay_ok", new HashMap<String, String>());
        // A realtime event goes out alone and never enters the store, so the cached count stays 0.
        assertEquals(1, uploaded(server.next()));
        assertEquals(0, EventStore.getInstance().getCachedCount());
    }
}
