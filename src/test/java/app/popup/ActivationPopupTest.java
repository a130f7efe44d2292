package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;
import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.channel.DeviceInfo;
import app.device.SdkState;
import app.device.ThreadPools;
import app.lifecycle.ActivityTracker;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Job: an app installed from a download ad becomes an activation popup, shown as a dialog (A) or an
// overlay (B) over the focused page; Open launches the app; expired entries are dropped.
@RunWith(RobolectricTestRunner.class)

public class ActivationPopupTest {
    static final String PKG = "com.example.game2";
    // PopupStorage's file and keys are hidden: these are the tokens the decrypt stand-in gives.
    static final String STORE = "#40", READ_COUNT = "~176", READ_LIST = "#83", SAVED_LIST = "#175",
            REMOVED_COUNT = "~80";

    Application app;
    SharedPreferences prefs;
    Activity page;
    final CountDownLatch loopDone = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkState.appContext = app;
        // DeviceInfo asks for the window service by a hidden name: give it the screen size it would read
        DeviceInfo.screenMinPixels = 1080;
        PopupStorage.store = null;
        prefs = app.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        ActivityTracker.getInstance().registered = false;
        ActivityTracker.getInstance().register(app);
        installApp(PKG);
        page = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        awaitStartupLoop();
        // an earlier test's loop may have put its popup up again as it ended (its record stays): that popup
        // is never shown nor dismissed, and its flag would hold this test's loop
        java.lang.reflect.Field showing = AdStatsReporter.class.getDeclaredField("isPopupShowing");
        showing.setAccessible(true);
        showing.setBoolean(AdStatsReporter.getShared(), false);
    }

    @After
    public void stopLoop() throws Exception {
        prefs.edit().putInt(READ_COUNT, 0).commit();
        assertTrue(loopDone.await(30, TimeUnit.SECONDS));
    }

    void installApp(String pkg) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    BaseAdInfo downloadAd() {
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = 77;
        ad.packageName = PKG;
        ad.templateAppName = "Game Two";
        ad.popupActivate = true;
        return ad;
    }

    void feed(PopupInfo info) {
        // the loop reads the records under its own (hidden) keys
        prefs.edit().putInt(READ_COUNT, 1).putString(READ_LIST, new Gson().toJson(Collections.singletonList(info))).commit();
    }

    // Start-up set a popup loop going on the worker pool (nothing stored yet): let it end before the
    // test stores records, since one loop runs at a time.
    void awaitStartupLoop() throws Exception {
        java.lang.reflect.Field running = AdStatsReporter.class.getDeclaredField("isCancelled");
        running.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) ThreadPools.workerPool;
        for (int i = 0; i < 600 && (running.getBoolean(AdStatsReporter.getShared())
                || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
    }

    void startLoop() {
        AdStatsReporter.getShared().runPopupLoop(new AdStatsReporter.PopupCallback() {
            public void onStart() {
            }

            public void onComplete() {
                loopDone.countDown();
            }
        });
    }

    <T> T waitFor(java.util.concurrent.Callable<T> probe) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void installedDownloadBecomesDialogPopupAndOpenLaunchesApp() throws Exception {
        // the download started: the ad waits for its app; the install broadcast turns it into a popup
        AdStatsReporter.getShared().addPendingAd(downloadAd());
        new AdErrorInfo().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        assertNull(AdStatsReporter.getShared().removePendingAd(PKG));
        String saved = waitFor(() -> prefs.getString(SAVED_LIST, null));
        assertNotNull(saved);
        PopupInfo info = new Gson().fromJson(saved, PopupInfo[].class)[0];
        assertEquals(PKG, info.getPackageName());
        assertEquals(Long.valueOf(77), info.getKey());
        assertEquals(page.getClass().getName(), info.getActivityClassName());

        awaitStartupLoop(); // the install's own loop (it stored the record) must end too
        feed(info);
        startLoop();
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ActivatePopupStyleViewA popupView = findView(dialog.getWindow().getDecorView(), ActivatePopupStyleViewA.class);
        assertTrue(popupView.title.getText().toString().contains("Game Two"));
        popupView.openBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG, launched.getPackage() != null ? launched.getPackage() : launched.getComponent().getPackageName());
    }

    @Test
    public void styleBShowsAnOverlayOnThePage() throws Exception {
        PopupInfo info = PopupInfo.create(downloadAd(), System.currentTimeMillis());
        info.styleType = 2;
        feed(info);
        startLoop();
        ActivatePopupStyleViewB overlay = waitFor(() ->
                findView(page.getWindow().getDecorView(), ActivatePopupStyleViewB.class));
        assertNotNull(overlay);
        assertTrue(overlay.isAttachedToWindow());
        overlay.cancelBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay.getParent());
    }

    @Test
    public void expiredEntryIsDropped() throws Exception {
        PopupInfo info = PopupInfo.create(downloadAd(), System.currentTimeMillis() - PopupInfo.EXPIRE_MILLIS - 1);
        feed(info);
        prefs.edit().putInt(REMOVED_COUNT, -1).commit();
        startLoop();
        assertNotNull(waitFor(() -> prefs.getInt(REMOVED_COUNT, -1) == 0 ? Boolean.TRUE : null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    static <V> V findView(android.view.View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
