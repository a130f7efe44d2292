/*
 * Covers several utility classes of the ad plugin under Robolectric: orientation toggling and
 * locking, the app foreground monitor, full-screen state, and crash recording. setUp initialises
 * the shared SdkContext with an app id and clears ReportManager.sent, which the crash test polls
 * to see which codes were reported. The b64 and hex helpers from SdkLayersExampleTest supply the
 * config keys, preference names and messages that the code under test looks up. The crash test
 * restores the default uncaught-exception handler, so tests run after it in the same JVM keep the
 * original.
 */
package com.qq.ads.comm.plugin.util;

import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.b64;
import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;

import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityAndCrashRulesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app, "1101");
        ReportManager.sent.clear();
    }

    // Locking asks for landscape and tells the callback so; unlocking asks for portrait.
    @Test
    public void orientationToggleCallsTheMatchingCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        OrientationManager manager = new OrientationManager(activity);
        manager.setCallback(new OrientationManager.OrientationCallback() {
            @Override
            public void onReverseLandscape() {
                calls.add("reverse");
            }

            @Override
            public void onLandscape() {
                calls.add("landscape:" + activity.getRequestedOrientation());
            }

            @Override
            public void onPortrait() {
                calls.add("portrait:" + activity.getRequestedOrientation());
            }
        });
        manager.toggleLock();
        manager.toggleLock();
        // Each callback runs after the request is set, so it records 0 (landscape) after the first
        // toggle and 1 (portrait) after the second; onReverseLandscape is never reached.
        assertEquals("[landscape:0, portrait:1]", calls.toString());
    }

    // An unspecified orientation is pinned and later restored; a fixed one is left alone.
    @Test
    public void orientationLockRestoresTheRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationLocker locker = new OrientationLocker();
        locker.lockOrientationSafely(activity);
        // Locking replaces -1, the unspecified request, with a concrete orientation, and the safe
        // restore puts -1 back.
        assertNotSame(-1, activity.getRequestedOrientation());
        locker.restoreOrientationSafely();
        assertEquals(-1, activity.getRequestedOrientation());
        // A request already fixed at 0 keeps 0 through the plain lock and restore pair.
        activity.setRequestedOrientation(0);
        locker.lockOrientation(activity);
        locker.restoreOrientations();
        assertEquals(0, activity.getRequestedOrientation());
    }

    // A callback that answers true is dropped after that event; a timed callback times out while in front.
    @Test
    public void foregroundCallbacksAndTimeout() {
        AppForegroundMonitor monitor = new AppForegroundMonitor();
        // Registering on the application lets the monitor see lifecycle callbacks from every
        // activity.
        monitor.register(app);
        final List<String> events = new ArrayList<>();
        monitor.addCallback(new AppForegroundMonitor.Callback() {
            @Override
            public boolean onForeground() {
                events.add("front-once");
                return true;
            }

            @Override
            public boolean onBackground() {
                events.add("back-once");
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Stop then start gives a background and a foreground transition, but the callback already
        // returned true for its single foreground event, so it records neither.
        controller.pause().stop();
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[front-once]", events.toString());
        // True means the timed callback was accepted; with the app in front, its timeout must fire
        // within 2 s of looper time.
        assertTrue(monitor.runWithDelay(new AppForegroundMonitor.TimedCallback() {
            @Override
            public void onTimeout() {
                events.add("timeout");
            }

            @Override
            public boolean onForeground() {
                return false;
            }

            @Override
            public boolean onBackground() {
                return false;
            }
        }));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[front-once, timeout]", events.toString());
    }

    // Full-screen state is read back from the window flag and can be set back.
    @Test
    public void fullScreenStateRoundTrips() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = FullScreenUtil.getFullScreenState(activity);
        // Before any change, the state's bits under mask 48 must equal 16; the same value is
        // restored after entering full screen.
        assertEquals(16, before & 48);
        FullScreenUtil.enterFullScreen(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        FullScreenUtil.setFullScreenState(activity, before);
        assertEquals(before, FullScreenUtil.getFullScreenState(activity));
    }

    // At start the crash check installs the handler a moment later; a crash right after the check
    // is counted, and the saved crash is reported and removed.
    @Test
    public void crashCheckInstallsHandlerAndReportsSavedCrash() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Sets config entry b64(146) to 1 before the check is scheduled.
            SdkContext.getInstance().getSdkConfig().put(b64(146), 1);
            CrashReporter.scheduleCrashCheck();
            // Recording a crash writes the log file and raises a counter in shared preferences to
            // 1.
            CrashReporter.recordCrash(new IllegalStateException(hex(34)));
            assertTrue(CrashReporter.getCrashLogFile().exists());
            assertEquals(1, app.getSharedPreferences(b64(235), Context.MODE_PRIVATE).getInt(hex(68), 0));
            // the handler is set first and the saved crash reported after it: wait for the report
            long end = System.currentTimeMillis() + 30000;
            while (!ReportManager.sent.contains(9120017) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // By the time the report arrives, the default handler has been replaced.
            assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
            assertTrue(ReportManager.sent.contains(9120017));
            // Reporting the saved crash also deletes its log file.
            assertFalse(CrashReporter.getCrashLogFile().exists());
            // A second crash, with a different message, leaves no log file.
            CrashReporter.recordCrash(new IllegalStateException("not ours"));
            assertFalse(CrashReporter.getCrashLogFile().exists());
        } finally {
            // Restores the original handler, so later tests in the same JVM do not inherit the one
            // the crash check installed.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
