/*
 * Tests the first-launch agreement flow between GameActivity, AgreementActivity and GateHelper
 * under Robolectric. Before each test the GateHelper and PopupManager singletons are cleared; a
 * test may then set application metadata or a shared-preferences flag before building the game
 * activity. The tests check four cases. Accepting writes the flag, closes the screen and lets the
 * game fetch a remote config from a loopback server and show its notice. A set flag skips the
 * screen. Declining clears the flag and finishes both activities. The helper still writes the flag
 * after the context it was first given has been garbage collected.
 */
package app.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.ralmevio.dialog.AgreementActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.time.Duration;

import app.launch.config.PopupManager;
import app.reporting.RemoteConfig;
import host.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class GateHelperTest {
    private HttpServer server;

    @Before
    public void fresh() {
        // Clearing both singletons makes getInstance build fresh ones, instead of reusing those
        // made in an earlier test.
        GateHelper.instance = null;
        PopupManager.instance = null;
    }

    @After
    public void stop() {
        // Only the first test starts a server; the others leave this null.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Replaces the application's whole metadata Bundle with one holding only this key, so each
     * call drops any key set by an earlier call.
     */
    private static void meta(String key, String value) {
        Bundle meta = new Bundle();
        meta.putString(key, value);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;
    }

    /**
     * The default of false makes a missing file or key read as not set.
     */
    private static boolean pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    // The agreement screen cannot be drawn (its span colours are hidden); its buttons' clicks run as coded.
    private static AgreementActivity click(Intent intent, int tag) {
        // get() without setup() runs no lifecycle calls, so the screen is never laid out. onClick
        // gets a fresh Button whose tag picks the action: the tests use 2 to accept and 1 to
        // decline.
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class, intent).get();
        Button button = new Button(screen);
        button.setTag(tag);
        screen.onClick(button);
        return screen;
    }

    // The game starts → the agreement screen; accept writes the flag and the game goes on: it fetches its
    // remote config (a loopback server here) and shows the notices it carries.
    @Test
    public void firstLaunchShowsTheAgreementAndAcceptLetsTheGameGoOn() throws Exception {
        // Builds the config body: one notice inside an array under the data key, plus two
        // top-level fields. The keys come from decrypt calls, and the notice text is what the
        // dialog must show at the end.
        JSONObject notice = new JSONObject();
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 101), "Maintenance tonight");
        notice.put(Base64DecryptUtils.decrypt(new byte[]{}, 121), "n1");
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 120), "n1");
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 241), "1");
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 93), "1");
        notice.put(Base64DecryptUtils.decrypt(new byte[]{}, 170), "1003");
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 33), "5");
        notice.put(HexDecryptUtils.decrypt(new byte[]{}, 196), "2");
        JSONObject data = new JSONObject();
        data.put(Base64DecryptUtils.decrypt(new byte[]{}, 107), new JSONArray().put(notice));
        JSONObject root = new JSONObject();
        root.put(HexDecryptUtils.decrypt(new byte[]{}, 192), data);
        root.put(HexDecryptUtils.decrypt(new byte[]{}, 64), 1);
        root.put(Base64DecryptUtils.decrypt(new byte[]{}, 188), 1);
        // The body is fixed before the server starts, so every request gets the same bytes.
        final byte[] body = root.toString().getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // The game reads the config url from this metadata key.
        meta(GameActivity.CONFIG_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/config");

        // setup() runs create, start and resume. The agreement screen the game asks for is only
        // recorded by the shadow, so the test builds it from the intent.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), shown.getComponent().getClassName());

        AgreementActivity screen = click(shown, 2);
        // The same file and key are checked after setFlag in the last test.
        assertTrue(pref(Base64DecryptUtils.decrypt(new byte[]{}, 181), Base64DecryptUtils.decrypt(new byte[]{}, 200)));
        assertTrue(screen.isFinishing());

        PopupManager notices = PopupManager.getInstance();
        long end = System.currentTimeMillis() + 10000;
        // The loop sleeps so work on other threads can post to the main looper, then idles it to
        // run what they posted. It stops once the dialog shows or after 10 s.
        while ((notices.dialog == null || !notices.dialog.isShowing()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Compares the text in the shown dialog with the notice text placed in the config above.
        assertEquals("Maintenance tonight", ((TextView) notices.dialog.findViewById(R.id.o3w)).getText().toString());
    }

    // With the flag read as set (hidden names: tokens here) the game goes straight on.
    @Test
    public void laterLaunchSkipsTheAgreement() {
        // commit() writes synchronously, so the flag is stored before the game reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 114), Context.MODE_PRIVATE)
                .edit().putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 49), true).commit();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // No started intent means the agreement screen was skipped.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(game.isFinishing());
    }

    // With a decline mode that asks for no confirmation, decline resets the flag and the game ends.
    @Test
    public void declineResetsTheFlagAndEndsTheGame() {
        meta(RemoteConfig.KEY_STATUS, "1");
        // The flag is set to true first, so the false read after decline shows it was cleared
        // rather than never written.
        RuntimeEnvironment.getApplication().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 169), Context.MODE_PRIVATE)
                .edit().putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 162), true).commit();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        AgreementActivity screen = click(shadowOf(game).getNextStartedActivity(), 1);
        assertFalse(pref(HexDecryptUtils.decrypt(new byte[]{}, 169), HexDecryptUtils.decrypt(new byte[]{}, 162)));
        assertTrue(screen.isFinishing());
        // Declining finishes the game activity as well as the agreement screen.
        assertTrue(game.isFinishing());
    }

    // The screen that first asked for the helper is gone; accepting on a later screen still writes the flag.
    @Test
    public void flagIsWrittenAfterTheFirstScreenIsCollected() throws Exception {
        // A ContextWrapper is used so the local variable is the only strong reference and the
        // context can be collected; the application itself stays reachable.
        Context first = new ContextWrapper(RuntimeEnvironment.getApplication());
        WeakReference<Context> gone = new WeakReference<>(first);
        GateHelper.getInstance(first);
        // Dropping the local leaves only the weak reference pointing at the first context.
        first = null;
        long end = System.currentTimeMillis() + 10000;
        // System.gc is only a request, so it is repeated every 20 ms for up to 10 s until the
        // reference clears.
        while (gone.get() != null && System.currentTimeMillis() < end) {
            System.gc();
            Thread.sleep(20);
        }
        // This fails if GateHelper, or anything else, still holds the first context strongly.
        assertNull(gone.get());
        // After collection, a new context is passed and setFlag must still reach the preferences.
        GateHelper.getInstance(RuntimeEnvironment.getApplication()).setFlag();
        assertTrue(pref(Base64DecryptUtils.decrypt(new byte[]{}, 181), Base64DecryptUtils.decrypt(new byte[]{}, 200)));
    }
}
