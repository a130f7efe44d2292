/*
 * Exercises the in-app web page activity under Robolectric, against a loopback HTTP server that
 * serves a fixed byte payload at /file.apk. Each test opens the activity through open(), then
 * drives the WebView's shadowed client, chrome client, download listener or JavaScript interface
 * directly instead of waiting for real page content. setUp clears the shared TaskManager and
 * installs a fresh NotificationHelper before every test, so a download never sees another test's
 * state. The download tests poll the real filesystem and the helper because the transfer finishes
 * on other threads.
 */
package com.dalvolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ex.sqdzz.mig.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.download.worker.TaskManager;
import app.message.notify.NotificationHelper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

// Job: the in-app web page: page load, JS bridge results, external schemes, file chooser, downloads.
@RunWith(RobolectricTestRunner.class)
public class WebViewActivity2Test {
    // hidden extra / bridge names as the decrypt stand-in gives them
    static final String EXTRA_URL = "#242", EXTRA_TITLE = "#149", BRIDGE = "#100";
    /**
     * Starts with the ZIP local-file signature so the payload looks like an archive; its length is
     * the Content-Length the server sends, and the confirmed-download test compares the saved file
     * with it byte for byte.
     */
    static final byte[] APK = {'P', 'K', 3, 4, 1, 2, 3};

    /**
     * Bound to port 0 in setUp, so each test gets a free port and tests never collide on a fixed
     * one.
     */
    HttpServer server;
    /**
     * Built from the port actually bound, so every URL in the tests points at this run's server.
     */
    String base;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The exact length in sendResponseHeaders lets the client know where the body ends;
        // closing the body stream in try-with-resources completes the exchange.
        server.createContext("/file.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Null makes TaskManager build a new instance on first use, dropping queued tasks from
        // earlier tests.
        TaskManager.sInstance = null;
        // The later getFile checks read through this instance, so it must be the one the
        // activity's download path reaches; it is wired to the application's real notification
        // service.
        NotificationHelper.sInstance = new NotificationHelper(app);
        NotificationHelper.sInstance.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Zero delay stops at once without waiting for open exchanges to drain.
        server.stop(0);
    }

    /**
     * setup() runs create, start and resume, so the WebView exists and has been asked to load the
     * URL extra when this returns; only the recorded URL is checked, so page.html needs no server
     * route.
     */
    WebViewActivity2 open() {
        Intent intent = new Intent(app, WebViewActivity2.class)
                .putExtra(EXTRA_URL, base + "/page.html").putExtra(EXTRA_TITLE, "Page");
        return Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
    }

    @Test
    public void loadsPageAndBridgeGivesResults() {
        WebViewActivity2 activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(base + "/page.html", web.getLastLoadedUrl());
        // After the initial load the view with id jg8 is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.jg8).getVisibility());

        // The cast checks that the object registered under BRIDGE is the activity's own JsBridge,
        // whose methods are then called as page script would.
        WebViewActivity2.JsBridge bridge = (WebViewActivity2.JsBridge) web.getJavascriptInterface(BRIDGE);
        // giveReward sets result code 2 and passes its argument back in the "#28" extra; jumpTo
        // then overwrites the result with code 3, and goback finishes the activity.
        bridge.giveReward("7");
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("7", shadowOf(activity).getResultIntent().getStringExtra("#28"));
        bridge.jumpTo("https://example.org/next");
        assertEquals(3, shadowOf(activity).getResultCode());
        bridge.goback();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorShowsRetryWhichReloadsThePage() {
        WebViewActivity2 activity = open();
        WebView view = activity.webView;
        // a failed image on the page leaves the page as it is
        shadowOf(view).getWebViewClient().onReceivedError(view, subresource(base + "/pic.png"), null);
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertEquals(base + "/page.html", shadowOf(view).getLastLoadedUrl());

        // The legacy four-argument callback is treated as a main page failure; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", base + "/page.html");
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        // Retry hides the error layout again and loads the same page URL.
        activity.retryButton.performClick();
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        assertEquals(base + "/page.html", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Minimal request object: only the URL and the false main-frame flag matter to the activity's
     * error handling; the other members return fixed neutral values.
     */
    static WebResourceRequest subresource(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void externalSchemeLeavesTheApp() {
        WebViewActivity2 activity = open();
        WebView view = activity.webView;
        // True tells the WebView not to load the market URI itself; the activity must instead
        // start an intent carrying that exact URI.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=x"), out.getData());
    }

    @Test
    public void fileChooserReturnsThePickedFile() {
        WebViewActivity2 activity = open();
        // A one-slot holder, because the anonymous callback can only capture an effectively final
        // local.
        final Uri[][] picked = new Uri[1][];
        // The chooser params are null here, so the activity must open its chooser without them.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView,
                new ValueCallback<Uri[]>() {
                    public void onReceiveValue(Uri[] value) {
                        picked[0] = value;
                    }
                }, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The request code the activity uses for its chooser; the result below is routed back by
        // matching this intent.
        assertEquals(36865, chooser.requestCode);
        Uri file = Uri.parse("content://picker/1");
        // receiveResult feeds the picked URI to the activity's onActivityResult, which must hand
        // it to the callback as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void downloadAskedAgainAfterBackOnTheDialog() {
        WebViewActivity2 activity = open();
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart(base + "/file.apk", "ua", "", "application/octet-stream", APK.length);
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Back dismisses the confirm dialog; idling the main looper runs the posted dismissal
        // before isShowing is checked.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        // A second start of the same URL must build a new dialog, so a dialog dismissed with back
        // does not count as an answer.
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart(base + "/file.apk", "ua", "", "application/octet-stream", APK.length);
        assertNotSame(first, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void confirmedDownloadGoesToTaskManager() throws Exception {
        WebViewActivity2 activity = open();
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart(base + "/file.apk", "ua", "", "application/octet-stream", APK.length);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button starts the download; idling runs any work the click posted to the
        // main thread.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File saved = null;
        // Polls up to 600 times at 50 ms, about 30 s, ignoring ".part" files, and stops once
        // exactly one finished file is present.
        for (int i = 0; i < 600 && saved == null; i++) {
            File[] files = dir.listFiles((d, name) -> !name.endsWith(".part"));
            if (files != null && files.length == 1) {
                saved = files[0];
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull(saved);
        // The helper may learn of the file after it appears on disk, so this waits separately,
        // again for up to about 30 s.
        for (int i = 0; i < 600 && NotificationHelper.sInstance.getFile(base + "/file.apk") == null; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        // The helper maps the download URL to the same saved file.
        assertEquals(saved, NotificationHelper.sInstance.getFile(base + "/file.apk"));
    }
}
