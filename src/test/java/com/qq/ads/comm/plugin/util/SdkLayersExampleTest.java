/*
 * Runs the SDK's utility layers one after another in a single Robolectric test and prints each
 * result with a "[sdk-layers]" prefix. A few results are also asserted. Each step builds its own
 * input: ad JSON for the parsers, LocalServer paths for report, image and config requests, config
 * values for lookups, and activities for the state trackers. setUp initialises SdkContext and
 * starts the server, and tearDown closes it. The b64, hex and png helpers are static because the
 * other tests in this package import them.
 */
package com.qq.ads.comm.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Pair;
import android.widget.ImageView;

import com.jd.ad.sdk.JadAdNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.cache.CacheManager;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.observer.ConfigObserver;
import com.jd.ad.sdk.request.AdLoader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.plugin.ad.AdLoaderConfig;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.core.config.ConfigProvider;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;
import com.tencent.ams.a.a.b.b;
import com.tencent.ams.a.a.b.g;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * README example: does the ad SDK's part for the utility layers under Robolectric. It starts the SDK
 * stand-ins, calls each job on input it makes and prints what comes back. Run alone with
 * mvn -B -o test -Dtest=SdkLayersExampleTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLayersExampleTest {
    private Application app;
    private ConfigProvider config;
    private LocalServer server;

    static void print(String job, Object result) {
        System.out.println("[sdk-layers] " + job + " -> " + result);
    }

    /** Keys the code reads through a hidden string are given as its token. */
    static String b64(int key) {
        return "#" + key;
    }

    static String hex(int key) {
        return "~" + key;
    }

    /**
     * Encodes a black width×height image as PNG with java.awt, which is available because
     * Robolectric runs on the desktop JVM. The image tests use these bytes as download bodies and
     * cached files.
     */
    static byte[] png(int width, int height) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app, "1101");
        config = SdkContext.getInstance().getConfig();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void runsEachJob() throws Exception {
        // 1. Ad response: the first ad's APK is installed (this app) and has state 1, so it is filtered out.
        JSONObject installed = new JSONObject().put(hex(92), 38).put(hex(187), 38).put(hex(123), 1)
                .put(b64(19), new JSONObject().put(b64(40), app.getPackageName())).put(b64(184), "ad-1");
        JSONObject plain = new JSONObject().put(hex(92), 1).put(b64(184), "ad-2");
        // The position map is keyed by "pos1" and holds that position's list of ads.
        JSONObject root = new JSONObject().put(b64(82), 0).put(b64(220), new JSONObject()
                .put("pos1", new JSONObject().put(b64(236), 0).put(hex(224), new JSONArray().put(installed).put(plain))));
        // first is the ad array, and second.first is printed as the response status.
        Pair<JSONArray, Pair<Integer, Integer>> parsed = AdUtils.parseAdInfoArray(root, "pos1", new ReportCallback(), true);
        List<JSONObject> kept = AdUtils.filterAdObjects(parsed.first,
                new AdLoaderConfig("pos1", AdPlacementType.REWARDVIDEOAD), "cookie");
        AdData ad = new AdData();
        ad.posId = "pos1";
        ad.placementType = AdPlacementType.REWARDVIDEOAD;
        // 30 is stored under b64(116) for pos1. getCacheExpireMillis returns a deadline on the
        // elapsedRealtime clock, so subtracting now gives 30 × 60000 = 1800000 ms. The exact
        // equality holds because Robolectric's clock does not move by itself between the two
        // reads.
        config.put(b64(116), "pos1", 30);
        long expireIn = AdUtils.getCacheExpireMillis(ad) - android.os.SystemClock.elapsedRealtime();
        JSONObject apk = new JSONObject().put(hex(187), 38)
                .put(b64(85), new JSONObject().put(b64(134), "Game").put(b64(98), app.getPackageName()));
        print("1 ad info", AdJsonParser.parseAdInfo(apk) + ", app " + AdJsonParser.parseAdInfo(apk).appName);
        print("1 ad response", "status " + parsed.second.first + ", ads " + parsed.first.length() + ", kept "
                + kept.size() + " (" + kept.get(0).optString(b64(184)) + "), cache expires in " + expireIn / 60000 + " min");
        assertEquals(1, kept.size());
        assertEquals(30 * 60000L, expireIn);

        // 2. Report URLs: tracking params, a report GET, a bidding win notice, the macro URL tracker.
        server.on("/track", new LocalServer.Answer(204, new byte[0]))
                .on("/win", new LocalServer.Answer(204, new byte[0]))
                .on("/macro", new LocalServer.Answer(204, new byte[0]));
        // Creative type 1 is one of the types that get tracking params, so the printed click URL
        // shows them.
        ad.creativeType = 1;
        ad.reportInfo.value = 7;
        print("2 ad url", AdUrlUtil.appendAdParams(server.url("/click?a=1"), ad));
        ReportUtil.reportUrl(server.url("/track"));
        ad.winNoticeUrl = server.url("/win?price=" + b64(77));
        // The price 1234 goes into the win URL, where it replaces the b64(77) token. The request
        // is checked below.
        BiddingReport.reportBiddingWin(1234, ad, "nonce-1", ReportCallback.fromAd(ad), new IBidding() { });
        b rule = new b();
        rule.b = new b.Domain();
        // The rule's domain is the server host, so the /macro URL matches it and the package item
        // is filled in.
        rule.b.a = "127.0.0.1";
        rule.e = new com.tencent.ams.a.a.b.c_2();
        com.tencent.ams.a.a.b.a_2 item = new com.tencent.ams.a.a.b.a_2();
        item.a = "package";
        item.b = "pkg";
        item.d = true;
        rule.e.a.add(item);
        rule.f = "&";
        rule.g = "=";
        g rules = new g();
        rules.b.add(rule);
        com.tencent.ams.a.a.c.c_2.rules = rules;
        FeatureSwitch.trackAndHandle(server.url("/macro?x=1"));
        // Three requests are expected: /track, /win and /macro. The /click URL is only built and
        // printed, never requested.
        assertTrue(server.await(3));
        for (String request : server.requests) {
            print("2 server got", request);
        }
        String win = null;
        // Keeps the last /win request and takes the text after its first '=', which is the price
        // value. Decrypting it gives back "1234".
        for (String request : server.requests) {
            if (request.startsWith("/win")) {
                win = request.substring(request.indexOf('=') + 1);
            }
        }
        print("2 win price decrypted", ReportJsonBuilder.decryptFromBase64(win));
        assertEquals("1234", ReportJsonBuilder.decryptFromBase64(win));

        // 3. Image task: the ad logo url comes from config; the image is fetched, decoded and shown.
        server.on("/logo.png", new LocalServer.Answer(200, png(4, 3)));
        // The logo URL is read from the config key made by joining the b64(50) and b64(33) tokens.
        config.put(b64(50) + b64(33), server.url("/logo.png"));
        ImageView view = new ImageView(app);
        AdImageUtil.loadImageWithFlag(view, AdPlacementType.REWARDVIDEOAD, false);
        Bitmap shown = null;
        // The image loads off the main thread. Each pass idles the main looper so posted work,
        // such as setting the drawable, runs, and the loop waits at most about 30 s for a bitmap.
        for (int i = 0; i < 3000 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
            Thread.sleep(10);
        }
        assertNotNull(shown);
        print("3 image task", "ImageView shows " + shown.getWidth() + "x" + shown.getHeight());

        // 4. Sampling, rate limit, size clamp, config lookups.
        TokenBucket bucket = new TokenBucket(2);
        StringBuilder limited = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            limited.append(bucket.tryConsume()).append(' ');
        }
        config.put(b64(141), "pos1", 20);
        Pair<Integer, Integer> size = AdSizeCalculator.calculateSize(new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), app);
        print("4 token bucket (limited?)", limited.toString().trim());
        print("4 ad size dp", size.first + "x" + size.second);
        print("4 banner fail threshold", AdTypeUtil.getSlotConfigValue(AdPlacementType.UNIFIED_BANNER, "pos1"));
        // The label says 10 of 10000, so the result varies between runs and is only printed.
        print("4 sampled 10 of 10000", SamplingUtil.shouldSample());

        // 5. Device and app facts, files, crypto helpers.
        print("5 host app", AppInfoUtil.isHostApp(app) + ", debuggable " + AppInfoUtil.isDebuggable(app)
                + ", apk size " + AppInfoUtil.getApkSize(app));
        print("5 low-end device", DeviceInfoUtil.isLowEndDevice() + ", local ip " + DeviceInfoUtil.getLocalIpAddress());
        print("5 network connected", NetworkUtil.isNetworkConnected(app) + ", type " + NetworkTypeUtil.getType());
        File src = new File(app.getCacheDir(), "note.txt");
        FileUtil.writeStringToFile(src, "kept");
        File moved = new File(app.getCacheDir(), "moved/note.txt");
        print("5 file move", FileUtil.moveFile(src, moved) + ": " + FileUtil.readFileToString(moved));
        // Two entries, "1" for this app and "2" for a package that is not installed. Entries are
        // separated by the b64(231) token, and each entry's parts by the b64(59) token.
        config.put(hex(81), "1" + b64(59) + app.getPackageName() + b64(231) + "2" + b64(59) + "com.not.there");
        print("5 installed of configured apps (hidden separator)", InstalledAppHelper.getInstalledApps());
        print("5 package version", PackageVersionUtil.getPackageVersion(app.getPackageName(), 0));
        print("5 signature (hidden digest name)", AppSignatureHelper.getAppSignature(app));
        print("5 md5 (hidden algorithm: input back)", Md5Utils.stringMd5("abc") + ", rsa '"
                + RsaUtil.rsaEncryptToBase64("abc") + "', verify " + PublicKeyVerifier.getInstance().verify("x", "abc"));
        print("5 device id / wifi (native bridge)", DeviceInfoUtil.getDeviceId() + " / " + WifiScanUtil.getWifiInfo(app));
        java.util.Map<String, Object> page = new java.util.HashMap<>();
        page.put(b64(191), "page-1");
        // The count for page-1 is set before the blob is built from a map carrying that page id.
        ReportLogger.getInstance().setCount("page-1", 2);
        String blob = ReportJsonBuilder.buildReportParams(page);
        print("5 report blob", blob + " = " + ReportJsonBuilder.decryptFromBase64(blob));
        print("5 ad report blob", ReportJsonBuilder.decryptFromBase64(ReportJsonBuilder.buildReportJson("pos1")));
        // The trim runs first, so the printed size is what remains after it.
        new CacheCleaner().clearExpiredCache();
        print("5 cache size after trim", FileSizeFormatter.formatSize(new CacheCleaner().getTotalCacheSize()));

        // 6. Activity state, foreground watch, orientation lock, full screen.
        final List<String> seen = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(ActivityStateTracker.getInstance());
        AppForegroundMonitor.getInstance().register(app);
        AppForegroundMonitor.getInstance().addCallback(new AppForegroundMonitor.Callback() {
            @Override
            public boolean onForeground() {
                seen.add("foreground");
                return false;
            }

            @Override
            public boolean onBackground() {
                seen.add("background");
                return false;
            }
        });
        // setup() creates, starts and resumes the activity, which triggers the foreground
        // callback.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        new OrientationLocker().lockOrientation(first.get());
        FullScreenUtil.enterFullScreen(first.get());
        print("6 orientation locked to", first.get().getRequestedOrientation());
        print("6 full-screen state", FullScreenUtil.getFullScreenState(first.get()));
        // Stopping the only started activity sends the app to the background. The second activity
        // is only created, never started, so no second foreground is seen and the list stays
        // [foreground, background].
        first.pause().stop();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("6 app went", seen);
        // The tracker already reports the newly created activity as the top one, identified by its
        // hashCode.
        print("6 top activity is the new one", ActivityStateTracker.getInstance().getTopActivityId() == second.hashCode());
        assertEquals("[foreground, background]", seen.toString());

        // 7. Crash capture: a crash is saved, and reported when the handler is installed at the next start.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashReporter.recordCrash(new IllegalStateException(hex(34) + " in the game loop"));
            print("7 crash saved", CrashReporter.getCrashLogFile().exists());
            // Cleared after the crash is recorded, so the check below sees only what
            // installCrashHandler reports from the saved file.
            ReportManager.sent.clear();
            CrashReporter.installCrashHandler();
            print("7 saved crash reported", ReportManager.sent.contains(9120017) + ", file left " + CrashReporter.getCrashLogFile().exists());
            assertTrue(ReportManager.sent.contains(9120017));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // 8. JD: native ad loads and the config request.
        final List<JadError> errors = new ArrayList<>();
        JadNativeAdCallback callback = new JadNativeAdCallback() {
            @Override
            public void nativeAdDidFail(Object nativeAd, JadError error) {
                errors.add(error);
            }
        };
        // The banner slot has an empty id and the feed slot a width of 0. Whatever errors the
        // three loads return are collected and printed.
        JadAdNative.getInstance().loadBannerAd(app, new JadNativeSlot("", 320, 50), callback);
        JadAdNative.getInstance().loadFeedAd(app, new JadNativeSlot("feed-1", 0, 50), callback);
        JadAdNative.getInstance().loadSplashAd(app, new JadNativeSlot("splash-1", 360, 640), callback);
        print("8 JD native loads", errors);
        // The config answer the server returns: a status of 0 under hex(96), a source id, and an
        // item list under hex(235).
        String answer = new JSONObject().put(hex(96), 0).put(hex(134), "src-1").put(hex(235), new JSONObject()
                .put("items", new JSONArray().put(new JSONObject().put("id", "jd-1").put("mediaType", 1).put("state", 4))))
                .toString();
        server.on("/jd/config", new LocalServer.Answer(200, answer.getBytes("UTF-8")));
        JadYunSdk.init(app, "jd-app", server.url("/jd/config"));
        // The update count is taken before the request, and the loop below waits up to about 30 s
        // for it to change.
        int updates = ConfigObserver.updates.get();
        AdLoader.requestAd("jd-app");
        for (int i = 0; i < 3000 && ConfigObserver.updates.get() == updates; i++) {
            Thread.sleep(10);
        }
        // The config answer is expected in CacheManager under the b64(67) token.
        print("8 JD config cached", CacheManager.getInstance().get(b64(67)));
        assertFalse(ConfigObserver.updates.get() == updates);
    }
}
