/*
 * Tests the shared ImageCache against a loopback server that counts requests. It serves a
 * generated 1024×1024 PNG for paths containing "big" and a 40×20 one for other paths. Each answer
 * waits on a latch, so the first test can issue two loads of one url before either completes. It
 * then checks that the loads share one request and arrive on the main thread as separate ARGB_8888
 * bitmaps 512 wide. The other tests cover error paths, a small image that cannot be written to
 * disk and a cached file that does not decode, each ending in onError. Listeners record results
 * and the calling thread, and waitFor polls them while idling the main looper.
 */
package app.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    HttpServer server;
    /**
     * Counts handled requests; it is incremented on the server's thread.
     */
    final AtomicInteger hits = new AtomicInteger();
    /**
     * Until countDown opens the latch, each handler blocks for up to 10 s, so both loadImage calls
     * register before any answer goes out.
     */
    final CountDownLatch release = new CountDownLatch(1);

    /**
     * Each pixel's colour is (x*31 + y*17) masked to 24 bits; for example (2,1) gives 79.
     * TYPE_INT_RGB stores no alpha.
     */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 31 + y * 17) & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Before
    public void startServer() throws IOException {
        final byte[] big = png(1024, 1024);
        final byte[] small = png(40, 20);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                try {
                    release.await(10, TimeUnit.SECONDS); // holds the answer until both requests are in
                } catch (InterruptedException ignored) {
                }
                // The path picks the body: /big.png gets the 1024-pixel image, any other path the
                // 40×20 one.
                byte[] body = exchange.getRequestURI().getPath().contains("big") ? big : small;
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

    /**
     * Records each delivered bitmap and the thread that delivered it.
     */
    class Listener implements ImageCache.ImageLoadListener {
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onBitmapLoaded(String key, Bitmap bitmap) {
            bitmaps.add(bitmap);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onError(String key, String msg) {
        }
    }

    /**
     * Waits up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so callbacks
     * posted there run. On timeout it returns without failing, and the caller's assertions fail
     * instead.
     */
    void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 200 && list.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Two loads of one URL make one request; a large image is downsampled; each listener gets
    // its own copy, with an alpha channel, on the main thread
    @Test
    public void duplicateLoadsMergeAndLargeImageIsDownsampled() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.png";
        Listener first = new Listener();
        Listener second = new Listener();
        ImageCache cache = ImageCache.sharedInstance();
        cache.loadImage(RuntimeEnvironment.getApplication(), url, first);
        cache.loadImage(RuntimeEnvironment.getApplication(), url, second);
        // Both loads are issued before the latch opens, so the second finds the first still in
        // flight.
        release.countDown();
        waitFor(first.bitmaps);
        waitFor(second.bitmaps);

        // One hit means the second load joined the first request.
        assertEquals(1, hits.get());
        assertEquals(1, first.bitmaps.size());
        assertEquals(1, second.bitmaps.size());
        Bitmap bitmap = first.bitmaps.get(0);
        // The 1024-pixel source arrives 512 wide, half its size.
        assertEquals(512, bitmap.getWidth());
        // ARGB_8888 even though the source PNG was encoded without alpha.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertSame(Looper.getMainLooper().getThread(), first.threads.get(0));
        // A reference comparison: each listener must get a separate Bitmap object.
        assertTrue(bitmap != second.bitmaps.get(0));
    }

    // A small image is kept on disk as it came, under a digest of its URL; the digest's algorithm
    // name is hidden, so the file can't be written: the listener is told of the error on the main
    // thread and the URL is not left pending (a later load asks again)
    @Test
    public void smallImageThatCannotBeCachedReportsAnError() throws Exception {
        // The latch is opened first, so the server answers at once.
        release.countDown();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/small.png";
        ErrorListener first = new ErrorListener();
        ImageCache cache = ImageCache.sharedInstance();
        cache.loadImage(RuntimeEnvironment.getApplication(), url, first);
        waitFor(first.errors);
        assertEquals(1, first.errors.size());
        assertSame(Looper.getMainLooper().getThread(), first.threads.get(0));

        ErrorListener again = new ErrorListener();
        cache.loadImage(RuntimeEnvironment.getApplication(), url, again);
        waitFor(again.errors);
        // Two hits: the second load made a new request rather than finding the url pending or
        // cached.
        assertEquals(2, hits.get());
    }

    // A cached file that no longer decodes: the listener is told of the error
    @Test
    public void cachedFileThatCannotBeDecodedReportsAnError() throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), "not an image".getBytes("UTF-8"));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decodes as a device does: no image, no bitmap
        ImageCache cache = ImageCache.sharedInstance();
        // memoryCache maps the url to a file path, so the task takes this file as the cached copy.
        cache.memoryCache.put("http://127.0.0.1/broken.png", file.getPath());
        ErrorListener listener = new ErrorListener();
        // doWork runs on the test thread and the assertion follows with no looper idling, so the
        // error must be reported by the time doWork returns.
        new DiskLoadTask(cache, "http://127.0.0.1/broken.png", listener).doWork();
        assertEquals(1, listener.errors.size());
    }

    /**
     * Records each error message and the thread that reported it.
     */
    class ErrorListener implements ImageCache.ImageLoadListener {
        final List<String> errors = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void onBitmapLoaded(String key, Bitmap bitmap) {
        }

        @Override
        public void onError(String key, String msg) {
            errors.add(msg);
            threads.add(Thread.currentThread());
        }
    }
}
