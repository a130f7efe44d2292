package com.xiaomi.onetrack.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.core.ContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportUploaderTest {
    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setChannel("c").setAppId("a").build());
    }

    // Syncing event config items sends one signed request with the items to the config URL (here a
    // loopback server); its hidden method and charset keep the reply from being read.
    @Test
    public void syncSendsTheItemsRequest() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            ReportUploader.upload(new ArrayList<>(Collections.singletonList("item")));
            assertEquals(Collections.singletonList("/onetrack"), server.paths);
        }
    }

    // An upload reply (UploadManager hands it on through applyConfig) that counts more events for an app than
    // its config allows schedules one delayed refresh of that app's config and marks it, once.
    @Test
    public void uploadReplyOverTheLimitSchedulesOneRefresh() throws Exception {
        JSONObject reply = new JSONObject().put("#107", new JSONArray()
                .put(new JSONObject().put("#17", "over").put("~42", 5))
                .put(new JSONObject().put("#17", "none").put("~42", 0)));
        ReportUploader.applyConfig(reply);
        for (int i = 0; i < 1200 && !ReportUploader.getReportedFlags().containsKey("over"); i++) {
            Thread.sleep(25);
        }
        assertEquals(Boolean.TRUE, ReportUploader.getReportedFlags().get("over"));
        assertFalse(ReportUploader.getReportedFlags().containsKey("none"));
    }

    // A reply with code 0 throttles the items it answers for 30 minutes; an error code leaves them due.
    @Test
    public void successfulReplyThrottlesItsItems() throws Exception {
        ReportUploader.parseResponse(new JSONObject().put("#77", 1).toString(), new ArrayList<>(Arrays.asList("failed")));
        assertTrue(ReportUploader.needsRefresh("failed"));

        JSONObject ok = new JSONObject().put("#77", 0).put("~11", new JSONObject().put("#41", new JSONArray()));
        ReportUploader.parseResponse(ok.toString(), new ArrayList<>(Arrays.asList("done")));
        assertFalse(ReportUploader.needsRefresh("done"));
    }
}
