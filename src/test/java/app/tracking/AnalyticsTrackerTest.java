/*
 * Tracks an event and polls ShadowLog for the line logged under "XiaomiAnalytics". The test checks
 * that the line carries the source, payload and package name, and that nothing is logged while the
 * switch is off.
 */
package app.tracking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /**
     * Polls up to 1500 times with 20 ms between rounds, about 30 seconds, and returns the first
     * matching message. Returns null if none shows up in that time.
     */
    static String tracked() throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if ("XiaomiAnalytics".equals(item.tag)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void trackedEventCarriesItsSourcePayloadAndPackage() throws Exception {
        RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        AnalyticsTracker.trackEvent("ev", "src", "extra", System.currentTimeMillis(), "payload");
        String line = tracked();
        assertNotNull(line);
        // Only the source, payload and package fields are checked; the "extra" argument and the
        // timestamp are not.
        assertTrue(line, line.startsWith("track " + HexDecryptUtils.decrypt(new byte[0], 252) + " "));
        assertTrue(line, line.contains(Base64DecryptUtils.decrypt(new byte[0], 56) + "=src"));
        assertTrue(line, line.contains(Base64DecryptUtils.decrypt(new byte[0], 142) + "=payload"));
        assertTrue(line, line.contains(HexDecryptUtils.decrypt(new byte[0], 153) + "=" + RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void nothingIsSentWhileTheServerSwitchIsOff() throws Exception {
        RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        // setEnabled is reset in finally so the switch does not stay off for the other test.
        AnalyticsTracker.setEnabled(false);
        try {
            AnalyticsTracker.trackEvent("ev", "src", "extra", 0, "payload");
            // A fixed 200 ms wait gives a late line time to appear before the log is checked as
            // empty.
            Thread.sleep(200);
            assertTrue(ShadowLog.getLogsForTag("XiaomiAnalytics").isEmpty());
        } finally {
            AnalyticsTracker.setEnabled(true);
        }
    }
}
