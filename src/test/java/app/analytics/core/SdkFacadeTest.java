/*
 * Exercises the SdkFacade singleton. A plugin class is loaded by reflection, and the test checks
 * through the log that events and payments reach it. Foreground time is timed across a resume and
 * a pause, ad display events are counted, and only registered monitor events are passed to the
 * listener. The tests share the singleton and the KvStore preferences, so counts are read before
 * an action and checked against that baseline.
 */
package app.analytics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.device.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication();
    }

    @Test
    public void eventsAndPayReachTheLoadedUmengPlugin() throws Exception {
        // the SdkFacade asset XML names its plugins under hidden tags: the test loads the class it names
        Method load = SdkFacade.class.getDeclaredMethod("loadComponent", String.class);
        // loadComponent is private, so it is made accessible. The test needs it to return true for
        // the named class.
        load.setAccessible(true);
        assertTrue((Boolean) load.invoke(SdkFacade.getInstance(), "com.talmetec.AnalyticsTracker"));
        // The log is cleared after loading, so only the event and pay lines are collected below.
        ShadowLog.clear();
        HashMap<String, String> props = new HashMap<>();
        props.put("stage", "3");
        SdkFacade.getInstance().event("stage_clear", props);
        SdkFacade.getInstance().pay(6.0, 60.0, 5);
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("Umeng".equals(item.tag)) {
                lines.add(item.msg);
            }
        }
        // The event line must be the first one under the tag and carry the property as stage=3.
        // Pay's three arguments are logged as 6.0, 60.0 and 5.
        assertTrue(lines.toString(), lines.get(0).startsWith("onEventObject stage_clear ") && lines.get(0).contains("stage=3"));
        assertTrue(lines.toString(), lines.contains("pay 6.0 60.0 5"));
    }

    @Test
    public void usageTimerAddsTheForegroundTime() {
        // the start's SdkFacade.init registered the app usage timer
        UsageTimer timer = AnalyticsManager.getManager().usageTimers.get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The timer may already hold time from start-up, so the checks are made against this
        // baseline.
        long before = timer.totalDuration;
        SdkFacade.getInstance().activityOnResume(activity);
        // Moving the resume time back 5000 ms makes the pause see five seconds in the foreground.
        // totalDuration grows by 5, so it counts seconds (5000 ms / 1000), and the same total is
        // stored in KvStore.
        timer.lastResumeTime -= 5000;
        SdkFacade.getInstance().activityOnPause(activity);
        assertEquals(before + 5, timer.totalDuration);
        assertEquals(before + 5, KvStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 105), 0));
    }

    @Test
    public void adDisplayEventsAreCountedAndMonitoredOnesPassedOn() {
        final List<String> heard = new ArrayList<>();
        String display = HexDecryptUtils.decrypt(new byte[]{}, 251);
        ArrayList<String> monitored = new ArrayList<>();
        monitored.add(display);
        // Only events on this monitored list reach the listener set next, which is why "other" is
        // sent below and must not be heard.
        SdkFacade.getInstance().registerMonitorEvent(monitored);
        SdkFacade.getInstance().setAppointEventListener(new EventFacade.EventListener() {
            @Override
            public void onEvent(String event, HashMap<String, String> properties) {
                heard.add(event);
            }
        });
        // the property keys are hidden strings: the tokens stand for them
        HashMap<String, String> props = new HashMap<>();
        props.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), "splash");
        props.put(HexDecryptUtils.decrypt(new byte[]{}, 72), "splash");
        props.put(HexDecryptUtils.decrypt(new byte[]{}, 8), "inside");
        // The display count is stored under a prefix followed by the ad type "splash". It is read
        // before the event so the check is relative.
        int shown = KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 232) + "splash", 0);
        SdkFacade.getInstance().event(display, props);
        SdkFacade.getInstance().event("other", props);
        assertEquals(shown + 1, KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 232) + "splash", 0));
        assertEquals(1, KvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 192) + "splash", 0));
        assertEquals("[" + display + "]", heard.toString());

        // queryAdTypeDisPlayCount reads the count stored under its own prefix plus the type, so
        // the 3 written here comes back unchanged.
        KvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 90) + "splash", 3);
        assertEquals(3, SdkFacade.getInstance().queryAdTypeDisPlayCount("splash"));
    }
}
