/*
 * Tests of EventTracker and CatalogManager under Robolectric. Catalog JSON built by the static
 * helpers goes into CatalogManager.handleResponse. After that, EventTracker.processEvent checks
 * incoming events against the parsed rules and reports each completed catalog to the listener
 * attached in setUp. Both singletons are rebuilt before every test, so catalogs and listeners do
 * not carry over between tests. Two tests run a LoopbackServer whose URL is stored through az.
 * They then poll with Thread.sleep for work that finishes later: the catalog fetch started by
 * SdkBootstrap, and the Umeng log line that follows a task report.
 */
package app.cache.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.core.SdkFacade;
import app.api.client.LoopbackServer;
import app.cache.model.Catalog;
import app.tracking.sync.SdkBootstrap;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    /**
     * Names passed to the listener, in call order. The tests compare its string form, so one
     * completed catalog named "net" reads "[net]".
     */
    final List<String> completed = new ArrayList<>();

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication();
        // Clearing both static instances makes the getInstance calls below, and in each test,
        // build new objects, so no loaded catalog or old listener remains from an earlier test.
        CatalogManager.instance = null;
        EventTracker.instance = null;
        // The tests read each onError call as a catalog reported complete, whatever the method's
        // name says.
        EventTracker.getInstance().setListener(new ErrorCallback() {
            @Override
            public void onError(String name) {
                completed.add(name);
            }
        });
    }

    // a catalog as the task server sends it; its keys are hidden strings, so the tokens stand for them
    static JSONObject catalog(String name, int level, JSONObject... rules) throws Exception {
        // The first field is always 0, then the level, the name and the child rules. For example,
        // catalog("first_win", 1, rule) gives a catalog named first_win at level 1 with one child.
        JSONObject catalog = new JSONObject();
        catalog.put(Base64DecryptUtils.decrypt(new byte[]{}, 159), 0);
        catalog.put(Base64DecryptUtils.decrypt(new byte[]{}, 81), level);
        catalog.put(HexDecryptUtils.decrypt(new byte[]{}, 202), name);
        JSONArray children = new JSONArray();
        // Rules keep their argument order, so getChildren().get(0) in the required-rules test is
        // the child built from required1.
        for (JSONObject rule : rules) {
            children.put(rule);
        }
        catalog.put(HexDecryptUtils.decrypt(new byte[]{}, 116), children);
        return catalog;
    }

    /** a type-4 rule: done when an event of the given name arrives (sample mode 4: always sampled) */
    static JSONObject eventRule(String title, String eventName) throws Exception {
        // The title is the id that markDone takes ("r1"), and eventName is what an incoming
        // event's name is matched against. The first test shows the match ignores case.
        JSONObject rule = new JSONObject();
        rule.put(Base64DecryptUtils.decrypt(new byte[]{}, 161), 4);
        rule.put(Base64DecryptUtils.decrypt(new byte[]{}, 121), title);
        rule.put(HexDecryptUtils.decrypt(new byte[]{}, 142), "label");
        rule.put(HexDecryptUtils.decrypt(new byte[]{}, 103), eventName);
        rule.put(Base64DecryptUtils.decrypt(new byte[]{}, 34), 4);
        return rule;
    }

    @Test
    public void completedCatalogIsReportedToTheListenerAndTheTaskServer() throws Exception {
        // The server answers every request with a JSON object holding 200 under one key;
        // try-with-resources stops it when the test ends.
        try (LoopbackServer server = new LoopbackServer(
                new JSONObject().put(HexDecryptUtils.decrypt(new byte[]{}, 239), 200).toString())) {
            // the task server's address is read through az by a hidden key: the test stores it under the token
            az.RdxLrmMSCWjg(HexDecryptUtils.decrypt(new byte[]{}, 36), server.url() + "task?d=");
            CatalogManager.getInstance().handleResponse(new JSONArray().put(catalog("first_win", 1, eventRule("t1", "game_win"))), 1);
            // loaded is already true right after handleResponse returns, so parsing finishes on
            // the calling thread.
            assertTrue(CatalogManager.getInstance().loaded);

            // the Reyun plugin, named in the SdkFacade asset XML under a hidden tag, registers itself
            // as the listener of completed catalogs when it is loaded
            Method load = SdkFacade.class.getDeclaredMethod("loadComponent", String.class);
            // loadComponent is reached by reflection, so setAccessible lifts the access check
            // before invoke. The Boolean it returns is true when the component loaded.
            load.setAccessible(true);
            assertTrue((Boolean) load.invoke(SdkFacade.getInstance(), "com.evtelin.ReyunTracker"));

            // Earlier log lines are dropped so that logged() sees only lines written for the two
            // events below.
            ShadowLog.clear();
            HashMap<String, String> props = new HashMap<>();
            EventTracker.getInstance().processEvent("other_event", props);
            // An event that no rule names produces no Reyun event line.
            assertTrue(logged("Reyun", "event ").isEmpty());

            // "GAME_WIN" matches the rule's "game_win", so the catalog completes and Reyun logs
            // exactly one line, "event first_win null".
            EventTracker.getInstance().processEvent("GAME_WIN", props);
            assertEquals("[event first_win null]", logged("Reyun", "event ").toString());

            // server.next gives the request line the tracker sent. The report travels as Base64 of
            // a JSON object in the d query parameter.
            String request = server.next();
            assertNotNull(request);
            assertTrue(request, request.startsWith("GET /task?d="));
            // The request line ends with a space after the path ("GET /catalog " in the fetch
            // test), so trim removes it before Base64 decoding.
            String encoded = request.substring("GET /task?d=".length()).trim();
            JSONObject report = new JSONObject(new String(Base64.decode(encoded, Base64.DEFAULT)));
            assertEquals("first_win", report.getString(HexDecryptUtils.decrypt(new byte[]{}, 125)));

            // the server said 200: the conversion is handed on to Umeng
            String converted = "onEventObject " + HexDecryptUtils.decrypt(new byte[]{}, 112);
            // Waits up to 600 × 50 ms = 30 s, stopping as soon as a line appears, because the
            // hand-off to Umeng happens only after the server's answer arrives.
            for (int i = 0; i < 600 && logged("Umeng", converted).isEmpty(); i++) {
                Thread.sleep(50);
            }
            // Exactly one line: the conversion is passed on once per completed catalog.
            assertEquals(1, logged("Umeng", converted).size());
        }
    }

    /**
     * Collects, in log order, the messages whose tag equals tag exactly and whose text starts with
     * prefix. The result is empty when nothing matches.
     */
    static List<String> logged(String tag, String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag) && item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void startFetchesTheCatalogFromTheTaskServer() throws Exception {
        JSONArray catalogs = new JSONArray().put(catalog("daily", 5, eventRule("d1", "login")));
        try (LoopbackServer server = new LoopbackServer(catalogs.toString())) {
            az.RdxLrmMSCWjg(HexDecryptUtils.decrypt(new byte[]{}, 36), server.url() + "catalog");
            SdkBootstrap.getInstance().start();
            // start() sends the fetch without waiting for the answer; the first request line shows
            // it asked for /catalog.
            assertEquals("GET /catalog ", server.next());
            // Waits up to 1500 × 20 ms = 30 s for the answer to be parsed.
            for (int i = 0; i < 1500 && !CatalogManager.getInstance().loaded; i++) {
                Thread.sleep(20);
            }
            assertTrue(CatalogManager.getInstance().loaded);
            assertEquals("daily", CatalogManager.getInstance().items.get(0).getName());
        }
    }

    @Test
    public void requiredRulesMustAllBeDoneWhileOtherRulesNeedOnlyOne() throws Exception {
        JSONObject required1 = eventRule("r1", "ev_a");
        JSONObject required2 = eventRule("r2", "ev_b");
        // a path equal to the parse's marker makes a rule required (expected child); the rules mark it done
        // when the path equals their own marker, which here is another token: it is marked pending instead
        required1.put(HexDecryptUtils.decrypt(new byte[]{}, 159), HexDecryptUtils.decrypt(new byte[]{}, 190));
        required2.put(HexDecryptUtils.decrypt(new byte[]{}, 159), HexDecryptUtils.decrypt(new byte[]{}, 190));
        CatalogManager.getInstance().handleResponse(new JSONArray().put(catalog("both", 2, required1, required2)), 1);
        Catalog parsed = CatalogManager.getInstance().items.get(0);
        Catalog.CatalogItem first = parsed.getChildren().get(0);
        // Both rules carry the required path, so the first child's expected-child map holds two
        // entries.
        assertEquals(2, first.getExpectedChildMap().size());

        // With one of the two required rules done the catalog is still incomplete; only when every
        // expected child is done does allSubtasksComplete turn true.
        first.markDone("r1", first);
        assertFalse(EventTracker.getInstance().allSubtasksComplete(parsed));
        first.markDone("r2", parsed.getChildren().get(1));
        assertTrue(EventTracker.getInstance().allSubtasksComplete(parsed));
    }

    @Test
    public void nothingIsCheckedBeforeACatalogHasLoaded() {
        // setUp cleared CatalogManager, so no catalog is loaded. The event is ignored: nothing is
        // reported and the timer is not started.
        EventTracker.getInstance().processEvent("game_win", new HashMap<String, String>());
        assertTrue(completed.isEmpty());
        assertFalse(EventTracker.getInstance().timerStarted);
    }

    @Test
    public void targetEventWithoutNetworkValueIsStillChecked() throws Exception {
        // rule type 3 reads the network value of target events; a missing value no longer throws
        JSONObject rule = eventRule("n1", "x");
        // Overrides the type 4 from eventRule with type 3, keeping the other fields.
        rule.put(Base64DecryptUtils.decrypt(new byte[]{}, 161), 3);
        CatalogManager.getInstance().handleResponse(new JSONArray().put(catalog("net", 3, rule)), 1);
        HashMap<String, String> props = new HashMap<>();
        props.put(Base64DecryptUtils.decrypt(new byte[]{}, 86), "v");
        // The event carries one property under its token, and the rule still completes, so exactly
        // "net" reaches the listener.
        EventTracker.getInstance().processEvent(HexDecryptUtils.decrypt(new byte[]{}, 249), props);
        assertEquals("[net]", completed.toString());
    }
}
