/*
 * Drives AdClickHandler.handleClickArea with button clicks on ads built here. Through the AdEvents
 * its reporter records and the activities the shadow application records, it checks where each
 * click leads: an installed app opened by deeplink or launcher, a landing page in WebViewActivity
 * or an app-scheme URI, or an APK download from a local HttpServer followed by install and
 * cleanup. setUp resets SdkState's context, TaskManager's instance and the cached controllers, so
 * nothing carries over between tests. Much of the work finishes later than the click, so the tests
 * poll for events, started activities and files for up to 30 s.
 */
package ad.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.download.manager.AdControllerCache;
import app.analytics.AdMonitorReporter;
import app.device.SdkState;
import app.device.util.TestFileProvider;
import app.download.worker.TaskManager;
import app.popup.AdStatsReporter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Jobs: an ad click routes to the app (deeplink or package), the APK download, or the landing page,
// with a 1 s debounce; the APK comes from a server, is installed through the FileProvider, and the
// install broadcast reports it and deletes the file.
@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    static final String PKG = "com.example.shop";
    /**
     * Served as the body of /shop.apk; its length is sent as the response length.
     */
    static final byte[] APK = {'P', 'K', 3, 4, 9, 9, 9, 9};

    Application app;
    HttpServer server;
    /**
     * Copy-on-write, because the reporter can record events while the test thread reads the list.
     */
    final List<AdEvent> events = new CopyOnWriteArrayList<>();
    AdClickHandler<BaseAdInfo> handler;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkState.appContext = app;
        // Clears TaskManager's instance and the controller cache, so no download task or
        // controller from an earlier test is reused.
        TaskManager.sInstance = null;
        AdControllerCache.getInstance().controllers.clear();
        // Port 0 lets the OS pick a free port, which is read back through getAddress() when the ad
        // URLs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        // The reporter only records each event, so tests assert on which events occurred.
        handler = new AdClickHandler<>(app, new AdMonitorReporter<BaseAdInfo>(app, "test") {
            @Override
            public void reportEvent(AdEvent event, BaseAdInfo adInfo) {
                events.add(event);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Installs PKG with a launcher activity, so a launch by package resolves. A non-null scheme
     * also adds a browsable VIEW filter, so deeplinks with that scheme resolve to PKG; null gives
     * a launcher-only install.
     */
    void installApp(String deeplinkScheme) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        if (deeplinkScheme != null) {
            IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
            view.addCategory(Intent.CATEGORY_DEFAULT);
            view.addCategory(Intent.CATEGORY_BROWSABLE);
            view.addDataScheme(deeplinkScheme);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, view);
        }
    }

    /**
     * A download ad for PKG whose actionUrl points at the local server, so a download fetches APK.
     */
    BaseAdInfo downloadAd() {
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = 5;
        ad.appDownloadAd = true;
        ad.packageName = PKG;
        ad.popupActivate = true;
        ad.actionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop.apk";
        return ad;
    }

    void click(BaseAdInfo ad) throws Exception {
        // Zeroing lastClickTime before each click keeps the 1 s debounce from dropping the tests'
        // own clicks. The second click in webAdOpensLandingPageAndDebounceHolds skips this helper
        // on purpose, so the debounce still applies to it.
        handler.lastClickTime = 0;
        handler.handleClickArea(ad, ClickAreaType.TYPE_BUTTON);
    }

    void waitForEvent(AdEvent event) throws Exception {
        // Polls every 50 ms for up to 600 rounds, about 30 s, then fails with the events seen so
        // far in the message.
        for (int i = 0; i < 600 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void installedAppOpensByDeeplinkOrPackage() throws Exception {
        installApp("shop");
        BaseAdInfo ad = downloadAd();
        // With the app installed and a deeplink given, the click opens that URI limited to PKG.
        // With deeplink null, the click falls back to PKG's launcher activity.
        ad.deeplink = "shop://item/1";
        click(ad);
        waitForEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("shop://item/1"), opened.getData());
        assertEquals(PKG, opened.getPackage());

        ad.deeplink = null;
        click(ad);
        waitForEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME);
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void webAdOpensLandingPageAndDebounceHolds() throws Exception {
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = 9;
        ad.landingPageUrl = "https://landing.example/offer";
        click(ad);
        // a second click within a second is dropped
        handler.handleClickArea(ad, ClickAreaType.TYPE_BUTTON);
        waitForEvent(AdEvent.APP_H5_LAUNCH_START);
        // The pause gives a second launch time to start, if the debounce let the dropped click
        // through, before the check that none did.
        Thread.sleep(200);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Exactly one event, so the dropped click reported nothing.
        assertEquals(1, events.size());
    }

    @Test
    public void appSchemeLandingGoesToTheUriLauncher() throws Exception {
        installApp("shop");
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = 10;
        // The landing URL uses a scheme that PKG handles, so it opens as a browsable VIEW intent
        // for PKG rather than in WebViewActivity.
        ad.landingPageUrl = "shop://offer/2";
        click(ad);
        waitForEvent(AdEvent.APP_H5_LAUNCH_START);
        Intent opened = null;
        for (int i = 0; i < 600 && opened == null; i++) {
            Thread.sleep(50);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Uri.parse("shop://offer/2"), opened.getData());
        assertEquals(PKG, opened.getPackage());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void failedDownloadIsReportedAndCanStartAgain() throws Exception {
        BaseAdInfo ad = downloadAd();
        // The server has no context for /missing.apk, so HttpServer answers 404 and the download
        // fails.
        ad.actionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.apk";
        click(ad);
        waitForEvent(AdEvent.APP_DOWNLOAD_FAIL);
        assertFalse(events.contains(AdEvent.APP_INSTALL_START));
        // After the failure the task is not retrying and no file is left at the path derived from
        // actionUrl; the second click then starts a new download.
        assertFalse(handler.downloadTask.retrying);
        assertFalse(new File(AdControllerCache.apkPath(app, ad.actionUrl)).exists());
        events.clear();
        click(ad);
        waitForEvent(AdEvent.APP_START_DOWNLOAD);
    }

    @Test
    public void notInstalledDownloadsInstallsAndCleansUp() throws Exception {
        // Registers the test FileProvider, so the install intent can carry a content URI under its
        // authority.
        TestFileProvider.register(app);
        BaseAdInfo ad = downloadAd();
        click(ad);
        waitForEvent(AdEvent.APP_START_DOWNLOAD);
        waitForEvent(AdEvent.APP_INSTALL_START);
        String apkPath = AdControllerCache.apkPath(app, ad.actionUrl);
        assertTrue(new File(apkPath).exists());
        // the install intent goes out with a FileProvider URI
        Intent install = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 600 && install == null; i++) {
            Thread.sleep(50);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + TestFileProvider.AUTHORITY_SUFFIX, install.getData().getAuthority());
        // the pending ad was recorded for the activation popup
        assertNotNull(AdStatsReporter.getShared().removePendingAd(PKG));

        // the package-added broadcast (its action is hidden: the token stands for it)
        installApp(null);
        // Delivered straight to the handler's receiver. It reports APP_INSTALL_SUCCESS and clears
        // the handler's receiver field, and the APK is deleted afterwards, which the loop below
        // waits for.
        handler.installReceiver.onReceive(app, new Intent("~253", Uri.parse("package:" + PKG)));
        waitForEvent(AdEvent.APP_INSTALL_SUCCESS);
        assertNull(handler.installReceiver);
        for (int i = 0; i < 600 && new File(apkPath).exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(new File(apkPath).exists());
    }
}
