/*
 * Checks file, cache, sampling, rate-limit, size and reflection helpers of the SDK under
 * Robolectric, with one rule per test. Before each test, setUp initialises SdkContext with the
 * Robolectric application and the id "1101", then empties ReportManager.sent so that report
 * assertions see only the codes raised by that test. The file helper makes files of a chosen size
 * and age, which the cache-trim and cached-lookup tests pass to CacheCleaner and FileUtil. Some
 * tests change values in the config taken from SdkContext and read back the effect through the
 * code under test.
 */
package com.qq.ads.comm.plugin.util;

import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.b64;
import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.core.config.ConfigProvider;
import com.qq.e.comm.plugin.report.ReportManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilesAndSamplingRulesTest {
    private Application app;
    private ConfigProvider config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app, "1101");
        config = SdkContext.getInstance().getConfig();
        // ReportManager.sent collects report codes across tests, so it must be emptied here or a
        // code left over from an earlier test could pass a contains check.
        ReportManager.sent.clear();
    }

    /**
     * Makes a file of kb kilobytes whose modification time lies hoursOld hours in the past; a kb
     * of 0 gives an empty marker file.
     */
    private static File file(File dir, String name, int kb, int hoursOld) throws Exception {
        File f = new File(dir, name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // setLength sizes the file without writing data, and 1024L keeps the product a long.
        raf.setLength(kb * 1024L);
        raf.close();
        // 3600_000L is one hour in milliseconds; the long literal keeps hoursOld times it from
        // overflowing int.
        f.setLastModified(System.currentTimeMillis() - hoursOld * 3600_000L);
        return f;
    }

    // Over the limit, expired files go oldest first until enough is freed; fresh files stay.
    @Test
    public void cacheTrimDeletesOldestExpiredFirst() throws Exception {
        // The trim looks at all three cache folders together, so every one is emptied first to
        // keep files left by other tests out of the size total.
        File[] dirs = {FileUtil.getSubDirM(), FileUtil.getSubDir(), FileUtil.getSubDirN()};
        for (File dir : dirs) {
            FileUtil.deleteRecursively(dir);
            dir.mkdirs();
        }
        // The value under this key is set to 1 for the trim and put back to 500 at the end of the
        // test.
        config.put(hex(74), 1);
        // Worked case: a, b, c and d are 300 KB each and 400, 300, 200 and 100 hours old, and
        // fresh is 600 KB and one hour old, 1800 KB in all. The assertions show that a, b and c
        // are removed by age across folders (c sits in a different folder from a and b), while d
        // and the large fresh file remain.
        File a = file(dirs[0], "a", 300, 400);
        File b = file(dirs[0], "b", 300, 300);
        File c = file(dirs[2], "c", 300, 200);
        File d = file(dirs[2], "d", 300, 100);
        File fresh = file(dirs[1], "fresh", 600, 1);
        new CacheCleaner().clearExpiredCache();
        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(d.exists() && fresh.exists());
        config.put(hex(74), 500);
    }

    // When rename fails (no target folder), the move copies the file and removes the source.
    @Test
    public void moveFallsBackToCopy() {
        File src = new File(app.getCacheDir(), "src.txt");
        FileUtil.writeStringToFile(src, "body");
        // The folder new-dir does not exist, so a plain rename cannot succeed here and the move
        // has to take its copy path.
        File dest = new File(app.getCacheDir(), "new-dir/dest.txt");
        assertTrue(FileUtil.moveFile(src, dest));
        assertFalse(src.exists());
        assertEquals("body", FileUtil.readFileToString(dest));
    }

    // A cached file counts only with its check file beside it.
    @Test
    public void cachedFileNeedsItsCheckFile() throws Exception {
        // Cache files are named by FileUtil.getHashedName of the key, so the data file is created
        // under that hashed name.
        String name = FileUtil.getHashedName("cached-name");
        File dir = FileUtil.getSubDirM();
        File data = file(dir, name, 1, 0);
        // The data file alone is not enough, and the lookup answers null until the check file
        // exists.
        assertNull(FileUtil.getCachedFile("cached-name"));
        // The check file is the data name with the b64(52) token appended, and it is empty.
        File check = file(dir, name + b64(52), 0, 0);
        assertEquals(data, FileUtil.getCachedFile("cached-name"));
        // Once the data file is gone, the lookup returns null again and also deletes the check
        // file that was left behind.
        data.delete();
        assertNull(FileUtil.getCachedFile("cached-name"));
        assertFalse(check.exists());
    }

    // A missing package has no version and is reported.
    @Test
    public void missingPackageVersionIsReported() {
        assertNull(PackageVersionUtil.getPackageVersion("com.not.there", 10000));
        // 100192 is the report code the version lookup raises for a package that is not installed.
        assertTrue(ReportManager.sent.contains(100192));
    }

    // The bucket refills at its capacity per minute, also when calls come before a whole token has refilled.
    @Test
    public void tokenBucketRefillsOverTime() {
        // tryConsume returns true when the call is limited. With a capacity of 2 the first two
        // calls pass, and the third and fourth are refused.
        TokenBucket bucket = new TokenBucket(2);
        bucket.tryConsume();
        bucket.tryConsume();
        bucket.tryConsume();
        assertTrue(bucket.tryConsume());
        // At 2 tokens per minute one token takes 30 s, so after 20 s only two thirds of a token
        // has built up and the call is still limited.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        assertTrue(bucket.tryConsume());
        // Twenty more seconds make 40 s, or 1⅓ tokens. One call passes and the next is limited,
        // which shows the call at 20 s did not throw away the partial refill.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        assertFalse(bucket.tryConsume());
        assertTrue(bucket.tryConsume());
        // The third of a token left over plus 30 s gives 1⅓ tokens again, so exactly one call
        // passes.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertFalse(bucket.tryConsume());
        assertTrue(bucket.tryConsume());
    }

    // A sampled key stores the device id; an unsampled one clears it.
    @Test
    public void sampleStoresOrClearsTheId() {
        // With 100 under this key the key is recorded as sampled, and the id is stored in the
        // hex(122) preferences under b64(63).
        config.put(hex(38), 100);
        SampleController.getInstance().recordSample("key");
        assertTrue(app.getSharedPreferences(hex(122), Context.MODE_PRIVATE).contains(b64(63)));
        config.put(hex(38), 0);
        // An id is seeded in the hex(154) preferences so the unsampled run has something to clear.
        app.getSharedPreferences(hex(154), Context.MODE_PRIVATE).edit().putString(b64(215), "id").commit();
        SampleController.getInstance().recordSample("key");
        assertFalse(app.getSharedPreferences(hex(154), Context.MODE_PRIVATE).contains(b64(215)));
        // For a range of 10, a first argument of 0 gives false and 10 gives true.
        assertFalse(SamplingUtil.isSampled(0, 10));
        assertTrue(SamplingUtil.isSampled(10, 10));
    }

    // Sizes are clamped to the screen in dp; a full-width size takes the screen width.
    @Test
    public void adSizeIsClampedToTheScreen() {
        // The screen width is turned from px into dp, because calculateSize answers in dp.
        int screenDp = ScreenUtil.pxToDp(app, ScreenUtil.getScreenWidth(app));
        // Both requested sides are far larger than any screen, so each one is clamped to the
        // screen's dp size.
        Pair<Integer, Integer> big = AdSizeCalculator.calculateSize(new ADSize(100000, 100000), app);
        assertEquals(screenDp, (int) big.first);
        assertEquals(ScreenUtil.pxToDp(app, ScreenUtil.getScreenHeight(app)), (int) big.second);
        // A width of -1 also comes back as the full screen width.
        assertEquals(screenDp, (int) AdSizeCalculator.calculateSize(new ADSize(-1, 50), app).first);
        // A width of 120 dp fits the screen and is returned unchanged.
        assertEquals(120, (int) AdSizeCalculator.calculateSize(new ADSize(120, 50), app).first);
    }

    /**
     * Private on purpose, so the reflective call below has to override access checks to reach it.
     */
    private String hidden() {
        return "reached";
    }

    // The plain invoke forces access, so a non-public method is called.
    @Test
    public void plainInvokeReachesANonPublicMethod() {
        assertEquals("reached", ReflectUtil.invokeMethod(this, ReflectUtil.findMethod(getClass(), "hidden", false)));
    }
}
