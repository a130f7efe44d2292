/*
 * Runs ImageLoadTask synchronously against a LocalServer to check its download, cache and preload
 * rules. The task's callback writes its result into a two-slot array: the success value goes into
 * slot 0 and the error code into slot 1. The tests then check those slots, ReportManager codes,
 * the cache file the task would write, and the requests the server recorded. setUp creates a fresh
 * server and an empty report list for each test, and tearDown closes the server.
 */
package com.qq.ads.comm.plugin.util;

import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ImageView;

import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.y.c_2;
import com.qq.e.comm.plugin.y.ImageLoadTask;
import com.qq.e.comm.plugin.y.g;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageTaskRulesTest {
    private Application app;
    private LocalServer server;
    /**
     * Slot 0 holds the g passed to the success callback and slot 1 holds the error code. A final
     * array lets the anonymous callback store values the test reads after run().
     */
    private final Object[] outcome = new Object[2];

    private final c_2 callback = new c_2() {
        @Override
        public void a(String url, ImageView view, g result) {
            outcome[0] = result;
        }

        @Override
        public void a(String url, int code, Exception error) {
            outcome[1] = code;
        }
    };

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app, "1101");
        ReportManager.sent.clear();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Mirrors where the task keeps a downloaded image: the FileUtil.getSubDir folder, with the URL
     * hashed by getHashedName as the file name.
     */
    private File cacheFile(String url) {
        return new File(FileUtil.getSubDir(), FileUtil.getHashedName(url));
    }

    // A failed download ends in the error callback with the HTTP code, a 1402202 report and no file.
    @Test
    public void failedDownloadReportsItsCode() {
        // No answer is registered for this path, so LocalServer replies 404.
        String url = server.url("/missing.png");
        // run() is called directly, so the download and callback finish on the test thread before
        // the assertions.
        new ImageLoadTask(url, new ImageView(app), callback, false, true, null).run();
        assertEquals(404, outcome[1]);
        assertTrue(ReportManager.sent.contains(1402202));
        assertFalse(cacheFile(url).exists());
    }

    // An image already in the cache is decoded from there without a download.
    @Test
    public void cachedImageIsUsedWithoutDownload() throws Exception {
        String url = server.url("/cached.png");
        File file = cacheFile(url);
        // The cache folder may not exist yet in a fresh Robolectric sandbox.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 6×2 PNG is planted as the cached copy, and its width is checked after decoding.
        out.write(png(6, 2));
        out.close();
        new ImageLoadTask(url, new ImageView(app), callback, false, true, null).run();
        g result = (g) outcome[0];
        assertNotNull(result);
        assertTrue(result.local);
        assertEquals(6, result.bitmap.getWidth());
        // The server recorded no requests, which shows the image came from the file alone.
        assertTrue(server.requests.isEmpty());
    }

    // A preload only fetches the file: no bitmap is decoded for it.
    @Test
    public void preloadFetchesWithoutDecoding() throws Exception {
        server.on("/pre.png", new LocalServer.Answer(200, png(3, 3)));
        String url = server.url("/pre.png");
        // The fourth argument is true here and false in the other tests; with it set, the result
        // has no bitmap.
        new ImageLoadTask(url, new ImageView(app), callback, true, true, null).run();
        g result = (g) outcome[0];
        assertEquals(null, result.bitmap);
        // local is false because the file came from the network, although the file is now cached.
        assertFalse(result.local);
        assertTrue(cacheFile(url).exists());
        assertTrue(ReportManager.sent.contains(1402201));
    }
}
