/*
 * Tests HttpClientManager's URL building, its blocking GET and its asynchronous POST against a
 * LoopbackServer. The server records each request as method, URI and body, so the test checks the
 * exact request the client sent and the 200 response it got back.
 */
package app.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    @Test
    public void buildUrlAppendsEachParameterOnce() {
        // A LinkedHashMap keeps insertion order, so "a" must come before "b" in the expected URL.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // the separators are hidden strings: their tokens stand in the url
        String q = Base64DecryptUtils.decrypt(new byte[0], 250);
        String amp = Base64DecryptUtils.decrypt(new byte[0], 5);
        String eq1 = HexDecryptUtils.decrypt(new byte[0], 164);
        String eq = Base64DecryptUtils.decrypt(new byte[0], 66);
        // The expected URL is the base, its query separator, then each pair as name, its equals
        // separator and value, with the joiner between pairs. Each parameter appears exactly once.
        assertEquals("u" + q + "a" + eq1 + "1" + amp + "b" + eq + "2",
                HttpClientManager.getInstance().buildUrl("u", params));
    }

    @Test
    public void getAndAsyncPostReachTheServer() throws Exception {
        // try-with-resources stops the server even when an assertion fails.
        try (LoopbackServer server = new LoopbackServer("{\"ok\":1}")) {
            HttpResponse got = HttpClientManager.getInstance().get(server.url() + "x");
            assertEquals(200, got.getCode());
            assertEquals("{\"ok\":1}", got.getBody());
            // A GET has no body, so the record ends with the space that follows the URI.
            assertEquals("GET /x ", server.next());

            final CountDownLatch done = new CountDownLatch(1);
            final AtomicReference<HttpResponse> answer = new AtomicReference<>();
            HttpClientManager.getInstance().postAsync(server.url() + "cfg", null, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    answer.set(response);
                    done.countDown();
                }
            }, "{\"k\":2}");
            // The server queues the record before it answers, so the request can be read before
            // the callback is awaited. The latch then waits up to 10 s for the response.
            assertEquals("POST /cfg {\"k\":2}", server.next());
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(200, answer.get().getCode());
        }
    }
}
