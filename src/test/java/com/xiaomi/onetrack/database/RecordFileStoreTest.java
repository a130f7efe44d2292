package com.xiaomi.onetrack.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.api.EventCallback;
import com.xiaomi.onetrack.core.ContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordFileStoreTest {
    private File cacheDir;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextProvider.init(app, new Configuration.Builder().setChannel("c").setAppId("a").build());
        // the cache folder and the day file are named by hidden strings (tokens #26 and #230)
        cacheDir = new File(app.getFilesDir(), "#26");
    }

    // A record is appended to today's file off the caller's thread; the upload's sender (what
    // uploadRecords posts; its gate depends on earlier runs) hands what it can read to the callback and then
    // deletes the files. The line itself stays empty: the AES transformation that
    // encrypts it is a hidden string, so there is nothing to read back and the callback gets no record.
    @Test
    public void recordGoesToTodaysFileAndUploadClearsIt() throws Exception {
        RecordFileStore.enqueueRecord("chan", "{\"e\":1}");
        File today = new File(cacheDir, "#230");
        for (int i = 0; i < 1200 && !today.exists(); i++) {
            Thread.sleep(25);
        }
        assertTrue(today.exists());

        final List<String> received = new ArrayList<>();
        new CachedRecordSender(new EventCallback() {
            @Override
            public void onRecord(String channel, String event) {
                received.add(event);
            }
        }).run();
        assertFalse(today.exists());
        assertEquals(0, received.size());
    }

    // Clearing outside an upload keeps today's file and removes older days' files.
    @Test
    public void clearingKeepsTodaysFile() throws Exception {
        assertTrue(cacheDir.mkdirs() || cacheDir.isDirectory());
        File today = new File(cacheDir, "#230");
        File older = new File(cacheDir, "older");
        assertTrue(today.createNewFile());
        assertTrue(older.createNewFile());

        RecordFileStore.clearRecords(false);
        assertTrue(today.exists());
        assertFalse(older.exists());
    }
}
