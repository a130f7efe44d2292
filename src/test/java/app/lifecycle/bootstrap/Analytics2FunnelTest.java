/*
 * Checks Analytics2.reportLogLevel: a report takes effect only above the current level, each
 * accepted level sends one funnel event, and the start time is fixed by the first report. A Logger
 * installed on LogManager captures messages with the event tag and prefix, keeping only names
 * found in the four-entry funnel list. reset() removes the logger after each test.
 */
package app.lifecycle.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.logging.LogManager;
import app.util.logging.Logger;

/**
 * The launch funnel: each level sends its event once, and levels only rise.
 */
@RunWith(RobolectricTestRunner.class)
public class Analytics2FunnelTest {

    @After
    public void reset() {
        // Clears the capturing logger so it does not leak into other tests that use the LogManager
        // singleton.
        LogManager.getInstance().logger = null;
    }

    @Test
    public void levelsOnlyRiseAndEachSendsItsEvents() {
        final List<String> sent = new ArrayList<>();
        final List<String> funnel = new ArrayList<>();
        funnel.add(Base64DecryptUtils.decrypt(new byte[]{}, 76));
        funnel.add(Base64DecryptUtils.decrypt(new byte[]{}, 67));
        funnel.add(HexDecryptUtils.decrypt(new byte[]{}, 191));
        funnel.add(HexDecryptUtils.decrypt(new byte[]{}, 121));
        // Analytics2.sendEvent logs each event it hands on under a hidden tag: the test reads the tokens
        final String tag = Base64DecryptUtils.decrypt(new byte[]{}, 79);
        final String prefix = HexDecryptUtils.decrypt(new byte[]{}, 40);
        LogManager.getInstance().logger = new Logger() {
            @Override
            public void log(int priority, String t, String message, Throwable e) {
                // A message counts only when it has the event tag, starts with the prefix and
                // names a funnel entry. Other log output is ignored.
                if (tag.equals(t) && message.startsWith(prefix) && funnel.contains(message.substring(prefix.length()))) {
                    sent.add(message.substring(prefix.length()));
                }
            }
        };
        // Resetting the static level and start time makes the run independent of earlier reports
        // in the same process.
        Analytics2.logLevel = -1;
        Analytics2.startTime = 0;

        // Jumping from -1 straight to 2 sends only funnel[1]. funnel[0], the event for level 1, is
        // never sent because that level is skipped.
        Analytics2.reportLogLevel(2);
        long start = Analytics2.getStartTime();
        // The first report sets a positive start time, and later reports must leave it unchanged.
        assertTrue(start > 0);
        Analytics2.reportLogLevel(1);
        Analytics2.reportLogLevel(2);
        Analytics2.reportLogLevel(3);
        Analytics2.reportLogLevel(4);
        Analytics2.reportLogLevel(3);

        List<String> expected = new ArrayList<>();
        expected.add(Base64DecryptUtils.decrypt(new byte[]{}, 67));
        expected.add(HexDecryptUtils.decrypt(new byte[]{}, 191));
        expected.add(HexDecryptUtils.decrypt(new byte[]{}, 121));
        // Trace: 2 sends funnel[1]; 1 and the repeated 2 are ignored; 3 and 4 send funnel[2] and
        // funnel[3]; the final 3 is below 4 and ignored.
        assertEquals(expected, sent);
        // The level stays at the highest value reported, 4.
        assertEquals(4, Analytics2.logLevel);
        assertEquals(start, Analytics2.getStartTime());
    }
}
