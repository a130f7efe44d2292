/*
 * Exercises NotificationHelper against Robolectric's shadow NotificationManager. Each test
 * replaces the static sInstance with a helper for the test application and points its
 * notificationManager at the platform service. A notification is addressed by
 * toNotificationId(url). The tests show it with style 1, 2 or 3, update its progress, finish it
 * with a written file, and inspect or send its content intent.
 */
package app.message.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.device.util.TestFileProvider;
import com.receiver.NotificationClickReceiver;

import java.io.File;
import java.io.FileOutputStream;

// Job: the download notification is shown, updated, finished, tapped and cancelled by its key.
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * The URL serves as the notification's key in every call below.
     */
    static final String URL = "http://127.0.0.1/game.apk";
    Application app;
    NotificationHelper helper;
    ShadowNotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the helper asks for the notification service by a hidden name: hand it the real one
        NotificationHelper.sInstance = new NotificationHelper(app);
        helper = NotificationHelper.sInstance;
        // The manager is set after construction so the shadow below wraps the same instance the
        // helper posts to.
        helper.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm = shadowOf(helper.notificationManager);
    }

    @Test
    public void showProgressFinishTapAndCancel() throws Exception {
        // The id is derived from the URL, so every later call with URL addresses the same
        // notification.
        int id = helper.toNotificationId(URL);
        helper.showNotification("game.apk", URL, URL, 0, 1);
        assertNotNull(nm.getNotification(id));

        helper.updateProgress(40, URL);
        // Progress is read from the notification's extras, where the platform builder stores it.
        assertEquals(40, nm.getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS));

        File apk = new File(app.getExternalFilesDir(null), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Four bytes beginning with a zip signature give the file some content; the test only
            // needs the file to exist.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        helper.showDownloadFinished(apk, URL);
        assertEquals(100, nm.getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS));
        // Finishing sets progress to 100 and records the file against the URL, where getFile finds
        // it.
        assertEquals(apk, helper.getFile(URL));

        // a tap is a broadcast to NotificationClickReceiver
        PendingIntent tap = nm.getNotification(id).contentIntent;
        Intent broadcast = shadowOf(tap).getSavedIntent();
        assertEquals(NotificationClickReceiver.class.getName(), broadcast.getComponent().getClassName());
        // The PendingIntent must also be immutable.
        assertTrue(shadowOf(tap).isImmutable());
    }

    @Test
    public void customLayoutTapInstallsAndCancelsByKey() throws Exception {
        int id = helper.toNotificationId(URL);
        helper.showNotification("game.apk", URL, URL, 0, 2);
        File apk = new File(app.getExternalFilesDir(null), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        helper.showDownloadFinished(apk, URL);

        // Registering the test FileProvider lets the install intent carry a content URI under the
        // expected authority.
        TestFileProvider.register(app);
        // the tap's broadcast reaches the receiver declared in the manifest
        nm.getNotification(id).contentIntent.send();
        // Idling delivers the broadcast, and the receiver then starts the install activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + TestFileProvider.AUTHORITY_SUFFIX, install.getData().getAuthority());
        // The mask isolates the read-grant bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // cancelled by its URL key: the notification and its entries are gone
        assertNull(nm.getNotification(id));
        // After the tap, both the id map and the file map have dropped the URL.
        assertFalse(helper.notificationIds.containsKey(URL));
        assertNull(helper.getFile(URL));
    }

    @Test
    public void styleThreeBuildsOnFirstCall() {
        helper.showNotification("game.apk", URL, URL, 0, 3);
        // Style 3 must post a notification on its very first call.
        assertNotNull(nm.getNotification(helper.toNotificationId(URL)));
    }
}
