/*
 * Tests for AssetConfigManager run against a loopback HttpServer that starts on a free port before
 * each test and stops after it. The server answers every request with the same small JSON body and
 * queues the raw query. A test can therefore wait for the request made by the manager's background
 * work, then poll for the stored answer. The second test causes no server traffic and checks that
 * applySource does nothing when no source is stored.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.zvhizz.AdSource;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AssetConfigManagerTest {

    HttpServer server;
    final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress() when
        // the report address is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"cfg\":1}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
                // The query is queued only after the response is closed, so by the time the test
                // receives it the answer has already been sent.
                queries.add(exchange.getRequestURI().getRawQuery());
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // Init report: the report goes to the address kept under the app's settings key (a
    // test points it at a loopback server) with the encoded device values; the answer is stored
    @Test
    public void initReportIsSentAndItsAnswerStored() throws Exception {
        // The address is stored under the settings key that sendInitReport reads. It ends in "d=",
        // so the encoded device values become the d parameter.
        az.RdxLrmMSCWjg(Base64DecryptUtils.decrypt(new byte[]{}, 115),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/init?d=");
        AssetConfigManager.getInstance().sendInitReport(RuntimeEnvironment.getApplication());

        // poll waits at most 10 seconds and returns null on timeout, in which case startsWith
        // throws instead of failing the assert.
        String query = queries.poll(10, TimeUnit.SECONDS);
        assertTrue(query.startsWith("d=") && query.length() > 2);
        String stored = "";
        // The answer is stored asynchronously, so the loop checks every 50 ms, up to 600 times
        // (about 30 seconds), until a non-empty value appears.
        for (int i = 0; i < 600 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            stored = PrefsStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 184),
                    HexDecryptUtils.decrypt(new byte[]{}, 49), "");
        }
        assertEquals("{\"cfg\":1}", stored);
    }

    // Ad source: with no config file and no source stored there is nothing to apply (a stored one is
    // applied at the game's ad setup: AdStatsReporterTest)
    @Test
    public void noAdSourceIsNothingToApply() {
        // Resetting AdSource and storing an empty source means nothing left by another test can be
        // applied, so applySource returns false and the source stays "".
        AdSource.apply("");
        PrefsStore.putString2(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 3), "");
        assertFalse(AssetConfigManager.getInstance().applySource());
        assertEquals("", AdSource.source);
    }
}
