/*
 * Runs the receiver start task against a Robolectric application, then scans the shadow's list of
 * registered receivers for an ActionReceiver whose filter holds both actions.
 */
package com.xiaomi.onetrack.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiverManagerTest {
    // The start task registers the connectivity receiver for its two actions.
    @Test
    public void initTaskRegistersTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // No waiting follows, so the check relies on run registering the receiver before it
        // returns.
        new ReceiverInitTask(null, app).run();
        boolean found = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // The OR accumulates across all registered receivers, so one matching wrapper is
            // enough, but both actions must be in that same wrapper's filter.
            found |= wrapper.getBroadcastReceiver() instanceof ActionReceiver
                    && wrapper.getIntentFilter().hasAction("#51") && wrapper.getIntentFilter().hasAction("~237");
        }
        assertTrue(found);
    }
}
