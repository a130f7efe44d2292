/*
 * Checks that a click on the host game screen's Event button carries an event named game_event
 * through the reporting chain into the session record cache.
 */
package com.obvara;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics.session.RecordCache;
import host.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals label
     * exactly, or null when none matches; contentEquals compares the CharSequence text without
     * converting it first.
     */
    static Button button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gameEventFromTheHostReachesTheSessionPipeline() {
        Activity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        // If no Event button exists, button() returns null and the click throws, failing the test.
        button(host.getWindow().getDecorView(), "Event").performClick();
        // EventReporter -> AnalyticsDispatcher -> SdkFacade -> SdkBootstrap -> AnalyticsReporter
        assertEquals("game_event", RecordCache.getInstance().lastEvent);
    }
}
