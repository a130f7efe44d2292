/*
 * Tests FileDownloader against a loopback HTTP server that counts requests in hits and answers
 * with 64 zero bytes. A DownloadCallback puts each failed url on a blocking queue. The test starts
 * the same download twice and polls for a failure after each start. It then checks that
 * pendingUrls is empty and that the server was never reached.
 */
package app.download.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    HttpServer server;
    /**
     * The server's handler thread increments this while the test thread reads it, so it is atomic.
     */
    final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        // Port 0 on loopback gives a free port, read back later to build the url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                byte[] body = new byte[64];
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
        server.stop(0);
    }

    // The download: the request's method name is a hidden string, so the request stops
    // before it is sent and the download fails; a URL that failed is tried again when asked again
    @Test
    public void failedUrlIsReportedEachTimeItIsAsked() throws Exception {
        // A blocking queue lets the test wait for the failure whichever thread delivers it.
        final LinkedBlockingQueue<String> failed = new LinkedBlockingQueue<>();
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication());
        downloader.setListener(new DownloadCallback() {
            @Override
            public void onDownloadComplete(String url, boolean success) {
            }

            @Override
            public void onDownloadFailed(String url, int errorCode) {
                failed.add(url);
            }
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/asset.png";
        // newFile gives an existing empty file as the download's destination.
        String path = folder.newFile().getPath();

        downloader.startDownload(url, path, false, false);
        assertEquals(url, failed.poll(10, TimeUnit.SECONDS));
        // Same url and path again. If the url were still counted as pending there would be no
        // second failure, and the poll would return null after 10 s.
        downloader.startDownload(url, path, false, false);
        assertEquals(url, failed.poll(10, TimeUnit.SECONDS));
        // Each failure removed its url from pendingUrls.
        assertTrue(downloader.pendingUrls.isEmpty());
        // Zero hits: neither attempt reached the server.
        assertEquals(0, hits.get());
    }
}
