/*
 * Tests CacheProxy and its AppCacheProxy singleton. Requests pass through a Downloader into a
 * CacheBackend, and the proxy's callback tells registered ProxyListeners of success or error. A
 * loopback HTTP server answers every path with 128 zero bytes. The shared listener puts "error
 * <url>" or "success <url>" on a blocking queue, which tests poll with a timeout because callbacks
 * may arrive on other threads. Two tests use a backend that stores nothing: one checks that a
 * failed url leaves urlCache, the other that urls enqueued while others finish on another thread
 * are all kept, in order.
 */
package app.download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CacheProxyTest {

    HttpServer server;
    /**
     * A blocking queue lets poll wait up to its timeout for a callback made on another thread.
     */
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    final CacheProxy.ProxyListener listener = new CacheProxy.ProxyListener() {
        @Override
        public void onError(String uri) {
            events.add("error " + uri);
        }

        @Override
        public void onSuccess(String uri) {
            events.add("success " + uri);
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 asks the system for a free port; tests read it back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = new byte[128];
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // The singleton outlives each test, so the listener is removed; otherwise it would still
        // hear later tests' downloads.
        AppCacheProxy.getInstance().removeListener(listener);
        server.stop(0);
    }

    // The start set up the asset cache; a download from the ad server stops at the hidden
    // HTTP method name and its listener hears onError, each time it is asked
    @Test
    public void downloadOfAnAssetEndsInOnError() throws Exception {
        AppCacheProxy cache = AppCacheProxy.getInstance();
        assertNotNull(cache);
        cache.addListener(listener);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
        // The second request must produce its own event. If it produced none, the second poll
        // would return null after 10 s and the assertion would fail.
        cache.requestDownload(url, false);
        assertEquals("error " + url, events.poll(10, TimeUnit.SECONDS));
        cache.requestDownload(url, false);
        assertEquals("error " + url, events.poll(10, TimeUnit.SECONDS));
        // The failed download left nothing the cache can serve for this url.
        assertNull(cache.getCachedPath(url, false));
    }

    // A finished download is committed to the disk cache, onSuccess follows, and
    // getCachedPath finds the file
    @Test
    public void finishedDownloadIsCachedAndFound() throws Exception {
        AppCacheProxy cache = AppCacheProxy.getInstance();
        cache.addListener(listener);
        String url = "http://127.0.0.1/video.mp4";
        // Writing the file at the backend's write path and then calling the completion callback
        // plays the end of a download without any network.
        String path = cache.backend.getWritePath(url);
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[256]);
        out.close();
        cache.mCallback.onDownloadComplete(url, false);
        assertEquals("success " + url, events.poll(10, TimeUnit.SECONDS));
        String cached = cache.getCachedPath(url, false);
        // 256 bytes shows the cached path points at the file written above.
        assertEquals(256, new java.io.File(cached).length());
    }

    // A cache that has no file to write to and holds nothing
    static CacheBackend backendWithNoFiles() {
        // getWritePath returns null, so there is no file to download into; commitEntry and
        // getCachedPath report nothing stored.
        return new CacheBackend() {
            public String getCacheKey(String url) { return url; }
            public boolean commitEntry(String url, boolean success) { return false; }
            public String getWritePath(String url) { return null; }
            public String getCachedPath(String url) { return null; }
        };
    }

    // With no file to write to, the downloader reports the failure: the listener hears onError
    // and the url is not kept, so a later request asks again
    @Test
    public void downloadWithNoWritePathEndsInOnErrorAndIsNotKept() throws Exception {
        CacheBackend backend = backendWithNoFiles();
        CacheProxy proxy = new CacheProxy(backend, new FileDownloader(RuntimeEnvironment.getApplication()));
        proxy.addListener(listener);
        proxy.requestDownload("http://127.0.0.1/banner.png", false);
        // poll() does not wait, so onError must already have been delivered by the time
        // requestDownload returns.
        assertEquals("error http://127.0.0.1/banner.png", events.poll());
        // The failed url was removed from urlCache after its error.
        assertTrue(proxy.urlCache.isEmpty());
    }

    // Downloads that end on pool threads drop their urls while the caller enqueues new ones
    @Test
    public void urlsEnqueuedWhileOthersFinishAreAllKept() throws Exception {
        CacheBackend backend = backendWithNoFiles();
        // This Downloader never calls back, so enqueued urls stay in urlCache until the finisher
        // thread fails them.
        final CacheProxy proxy = new CacheProxy(backend, new Downloader() {
            public void startDownload(String url, String destPath, boolean headerOnly, boolean debugLog) { }
        });
        // 20000 urls on each side keep the two threads overlapping long enough for a race on
        // urlCache to show as lost or leftover entries.
        final int count = 20000;
        for (int i = 0; i < count; i++) {
            proxy.enqueue("old" + i, false, false);
        }
        Thread finisher = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < count; i++) {
                    // Runs on the finisher thread, removing old urls while the test thread adds
                    // new ones.
                    proxy.mCallback.onDownloadFailed("old" + i, 0);
                }
            }
        });
        finisher.start();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            proxy.enqueue("new" + i, false, false);
            expected.add("new" + i);
        }
        finisher.join();
        // List.equals needs urlCache to be a List holding exactly the new urls in enqueue order.
        // Any old url left over, or any new one lost, fails the check.
        assertTrue(expected.equals(proxy.urlCache));
    }
}
