/*
 * Checks that analytics calls made through the dispatcher reach a plugin whose output is read back
 * from the Robolectric log under the Umeng tag. Setup empties the dispatcher's plugin list, loads
 * one adapter by reflection, then clears the log so each test sees only its own lines. umeng()
 * returns those messages in log order.
 */
package com.talmetec.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.bootstrap.Analytics2;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDispatcherTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AnalyticsDispatcher dispatcher = AnalyticsDispatcher.getInstance();
        // The plugin XML in assets names its class under a hidden tag, so the start loads no plugin;
        // the test loads the class the XML names, as loadPlugins would.
        Field plugins = AnalyticsDispatcher.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        ((List<?>) plugins.get(dispatcher)).clear();
        Method load = AnalyticsDispatcher.class.getDeclaredMethod("loadPlugin", String.class, Context.class);
        load.setAccessible(true);
        load.invoke(dispatcher, "com.t.analytics.AnalyticsAdapter", app);
        ShadowLog.clear();
    }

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
    public void trackedEventReachesTheUmengPlugin() {
        Analytics2.trackSingle("level_up");
        boolean found = false;
        for (String line : umeng()) {
            // One matching line is enough. The event name must appear both as the argument and as
            // a key=value pair in the logged parameters.
            found |= line.startsWith("onEventObject level_up ") && line.contains("level_up=level_up");
        }
        assertTrue(umeng().toString(), found);
    }

    @Test
    public void payLevelAndProfileFanOutToThePlugin() {
        AnalyticsDispatcher dispatcher = AnalyticsDispatcher.getInstance();
        dispatcher.pay(6.0, 60.0, 5);
        dispatcher.pay(6.0, "gem", 2, 3.0, 120);
        dispatcher.startLevel("L1");
        dispatcher.finishLevel("L1", "win");
        dispatcher.profileSignIn("u42");
        List<String> lines = umeng();
        // the Umeng plugin shifts the pay source 5 to 25 and 120 to 70
        assertTrue(lines.toString(), lines.contains("pay 6.0 60.0 25"));
        assertTrue(lines.toString(), lines.contains("pay 6.0 gem 2 3.0 70"));
        assertTrue(lines.contains("startLevel L1"));
        assertTrue(lines.contains("finishLevel L1"));
        // Sign-in is the last call, so its line must be logged last. The other lines only have to
        // be present, in any order.
        assertEquals("onProfileSignIn u42", lines.get(lines.size() - 1));
    }
}
