/*
 * Initialises AnalyticsTracker, then checks through Robolectric's ShadowLog that a duration event
 * and a page event each log one line under the "Umeng" tag, with their timing values. umeng()
 * keeps log order, so index 0 is the duration event and index 1 the page event.
 */
package app.sdk.data.analytics;

import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.lifecycle.bootstrap.Analytics2;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /**
     * Filters the captured log by exact tag and returns messages in the order they were logged; an
     * empty list if nothing was logged under that tag.
     */
    static List<String> umeng() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("Umeng".equals(item.tag)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void pageAndDurationEventsReachUmengWithTheirTimes() {
        AnalyticsTracker.init(RuntimeEnvironment.getApplication());
        // Cleared after init so only the two tracked events are counted by the size check below.
        ShadowLog.clear();
        AnalyticsTracker.trackDuration("shop", 12);
        // a launch thirty days ago is sent as the 40 s cap, not as an overflowed number
        Analytics2.startTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        // Analytics2.startTime has to be set before this call, because the page event takes its
        // time from it.
        AnalyticsTracker.trackPage("home");
        List<String> lines = umeng();
        assertTrue(lines.toString(), lines.size() == 2);
        assertTrue(lines.get(0), lines.get(0).startsWith("onEventObject shop ")
                && lines.get(0).contains(HexDecryptUtils.decrypt(new byte[]{}, 109) + "=12"));
        assertTrue(lines.get(1), lines.get(1).startsWith("onEventObject home ")
                && lines.get(1).contains(HexDecryptUtils.decrypt(new byte[]{}, 107) + "=40")
                && lines.get(1).contains(Base64DecryptUtils.decrypt(new byte[]{}, 234) + "=40"));
    }
}
