/*
 * Tests for ActionTracker's counters read what the tracker sent from Robolectric's captured log.
 * sent() keeps, for each "EventAgent" entry, the word after the first space as the event name.
 * setUp clears the log and each test creates a fresh tracker, so events from earlier tests do not
 * count. Expected event names are compared as the results of decrypt calls and are never spelled
 * out.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionTrackerTest {

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication();
        // The log is shared across tests, so clearing it here keeps sent() from seeing events
        // another test produced.
        ShadowLog.clear();
    }

    static List<String> sent() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("EventAgent".equals(item.tag)) {
                // Index 1 is the second space-separated word, so every EventAgent message must
                // hold at least two words for this to work.
                events.add(item.msg.split(" ")[1]);
            }
        }
        return events;
    }

    @Test
    public void countersSendTheirEventsAtTheThresholds() {
        ActionTracker tracker = new ActionTracker();
        // Nineteen rounds leave both counters one short of 20, so the event must not be sent yet.
        // The twentieth recordEvent crosses the threshold, and eventCount then reads 20.
        for (int i = 0; i < 19; i++) {
            tracker.logSlot("slot");
            tracker.recordEvent("shown");
        }
        assertTrue(sent().toString(), !sent().contains(Base64DecryptUtils.decrypt(new byte[]{}, 106)));
        tracker.recordEvent("shown");
        assertEquals(20, tracker.eventCount);
        assertTrue(sent().contains(Base64DecryptUtils.decrypt(new byte[]{}, 106)));
    }

    @Test
    public void eventsOverwritingSlotRecordsFlushTheRingAfterSixMisses() {
        ActionTracker tracker = new ActionTracker();
        // Sixteen slot records come first, then events overwrite them. After five events
        // ringMisses is 5, and the sixth event triggers the flush, which resets ringIndex and
        // ringMisses to 0.
        for (int i = 0; i < 16; i++) {
            tracker.logSlot("slot");
        }
        for (int i = 0; i < 5; i++) {
            tracker.recordEvent("shown");
        }
        assertEquals(5, tracker.ringMisses);
        tracker.recordEvent("shown");
        assertTrue(sent().contains(Base64DecryptUtils.decrypt(new byte[]{}, 47)));
        assertEquals(0, tracker.ringIndex);
        assertEquals(0, tracker.ringMisses);
    }

    @Test
    public void moreThanAHundredHitsInAMinuteAreReported() {
        ActionTracker tracker = new ActionTracker();
        // A hundred calls within the minute stay under the limit. The 101st is reported and resets
        // windowHits to 0.
        for (int i = 0; i < 100; i++) {
            tracker.trackRateLimited("msg");
        }
        assertTrue(!sent().contains(Base64DecryptUtils.decrypt(new byte[]{}, 223)));
        tracker.trackRateLimited("msg");
        assertTrue(sent().contains(Base64DecryptUtils.decrypt(new byte[]{}, 223)));
        assertEquals(0, tracker.windowHits);
    }
}
