package com.xiaomi.onetrack.database;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.os.Looper;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.core.ContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {
    // An upload round first reads a batch from the queue. The queue's table is made by a hidden
    // statement (~234), so the read fails there: the round ends with nothing to send and makes no request.
    @Test
    public void uploadRoundStopsAtTheQueuesTable() {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setAppId("a").build());
        assertTrue(UploadManager.getInstance().uploadBatch(0));
        boolean stopped = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            stopped |= item.throwable instanceof SQLiteException && item.throwable.getMessage().contains("~234");
        }
        assertTrue(stopped);
    }

    // A type's upload is queued after its delay; while a failed round backs off (message 1000 pending),
    // new requests are not queued, not even forced ones.
    @Test
    public void requestsWaitWhileBackingOff() {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setAppId("a").build());
        RetryHandler handler = new RetryHandler(Looper.getMainLooper());
        handler.scheduleMessage(2, false);
        assertTrue(handler.hasMessages(2));
        handler.sendEmptyMessageDelayed(1000, 60000);
        handler.scheduleMessage(0, true);
        assertFalse(handler.hasMessages(0));
    }
}
