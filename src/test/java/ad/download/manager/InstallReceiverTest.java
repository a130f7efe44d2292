/*
 * Registers an InstallReceiver for one package on the test application and sends it status
 * broadcasts. It checks which listener call each code, status and progress combination maps to,
 * and that broadcasts tagged with another package reach no listener. send() builds the intent with
 * all four extras and idles the main looper so the receiver has run. RecordingListener turns each
 * callback into one string on a queue that next() polls.
 */
package ad.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Job: the download-status receiver maps the store's code/status/progress to the listener.
@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    // The hidden action and extra names, as the decrypt stand-in gives them.
    static final String ACTION = "~203", TAG = "#149", CODE = "#239", STATUS = "~193", PROGRESS = "~155";

    /**
     * A blocking queue, so next() can wait for a callback instead of reading the queue at once.
     */
    final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only broadcasts whose tag equals this package name reach the listener, as
        // ignoresOtherTags checks.
        InstallReceiver receiver = new InstallReceiver("com.example.game");
        receiver.setListener(new RecordingListener(calls));
        app.registerReceiver(receiver, new IntentFilter(ACTION));
    }

    void send(String tag, int code, int status, int progress) {
        app.sendBroadcast(new Intent(ACTION).putExtra(TAG, tag).putExtra(CODE, code)
                .putExtra(STATUS, status).putExtra(PROGRESS, progress));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String next() throws InterruptedException {
        // Returns null if nothing is queued within 30 s, which then fails the caller's
        // assertEquals.
        return calls.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void mapsCodesToListener() throws Exception {
        // Code -2 reports its progress value 40 as a download status, while -3 passes its 9 to
        // onProgress.
        send("com.example.game", -2, 0, 40);
        assertEquals("downloadStatus 40", next());
        send("com.example.game", -3, 0, 9);
        assertEquals("progress 9", next());
        send("com.example.game", 2, 0, 0);
        // The receiver passes a null file path to onDownloadFailed.
        assertEquals("downloadFailed null", next());
        send("com.example.game", 4, 0, 0);
        assertEquals("installSuccess", next());
        send("com.example.game", 3, 0, 0);
        assertEquals("installStart", next());
        // Under code 5 the progress extra picks the call: -2 gives installStatus carrying the
        // status 7, and -3 gives downloadStart.
        send("com.example.game", 5, 7, -2);
        assertEquals("installStatus 7", next());
        send("com.example.game", 5, 0, -3);
        assertEquals("downloadStart", next());
        // code 1 is the cancel that the receiver used to send as onDownloadCancel
        send("com.example.game", 1, 0, 0);
        assertEquals("cancel", next());
        // -8 also maps to onCancel, the same as code 1.
        send("com.example.game", -8, 0, 0);
        assertEquals("cancel", next());
    }

    @Test
    public void ignoresOtherTags() throws Exception {
        send("com.other.app", 2, 0, 0);
        // The short poll only has to show that nothing arrived; waiting the full 30 s would just
        // slow the test.
        assertNull(calls.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Each callback adds one distinct string, so a wrong mapping shows up as a different string
     * from next().
     */
    static class RecordingListener implements AdDownloadListener {
        final LinkedBlockingQueue<String> calls;

        RecordingListener(LinkedBlockingQueue<String> calls) {
            this.calls = calls;
        }

        public void onDownloadStart(DownloadHelper task) { calls.add("downloadStart"); }
        public void onCancel() { calls.add("cancel"); }
        public void onProgress(int progress) { calls.add("progress " + progress); }
        public void onDownloadStatus(DownloadHelper task, int code) { calls.add("downloadStatus " + code); }
        public void onInstallStatus(DownloadHelper task, int code) { calls.add("installStatus " + code); }
        public void onDownloadComplete(DownloadHelper task) { calls.add("downloadComplete"); }
        public void onDownloadFailed(DownloadHelper task, String filePath) { calls.add("downloadFailed " + filePath); }
        public void onInstallStart() { calls.add("installStart"); }
        public void onInstallSuccess() { calls.add("installSuccess"); }
    }
}
