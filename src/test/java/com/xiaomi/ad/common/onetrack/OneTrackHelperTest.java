package com.xiaomi.ad.common.onetrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteException;

import app.lifecycle.bootstrap.AppBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OneTrackHelperTest {
    // The app's start (AppBootstrap -> SdkLifecycleBridge) initialises OneTrack; a tracked event is built
    // (core.Event header + params), passes Event.isValid, goes through event2.EventTask and
    // database.EventStore.enqueue to the worker, and reaches the store's table; it stops there, at the hidden
    // CREATE TABLE statement (token ~234), which SQLite refuses.
    @Test
    public void trackedEventReachesTheEventTable() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppBootstrap);
        OneTrackHelper helper = OneTrackHelper.getInstance();
        assertNotNull(helper.oneTrack);
        helper.trackEvent("start", Collections.<String, Object>singletonMap("level", 1));
        assertTrue(waitForLoggedSqlError("~234"));
    }

    static boolean waitForLoggedSqlError(String statement) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.throwable instanceof SQLiteException && item.throwable.getMessage().contains(statement)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
