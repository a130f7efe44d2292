package com.xiaomi.onetrack.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.util.PrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigFetcherTest {
    @Before
    public void setUp() {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setChannel("c").setAppId("a").build());
    }

    // The cloud config fetch sends its signed request to the config URL (here a loopback server). The
    // HTTP method and the reply's charset are hidden strings, so it goes out as a plain GET and the reply is
    // not decoded: nothing is saved.
    @Test
    public void fetchSendsTheConfigRequest() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            ConfigFetcher.fetchNow();
            assertEquals(Collections.singletonList("/onetrack"), server.paths);
            assertEquals("", PrefsUtil.getConfig());
        }
    }

    // Upload delays come from the saved config's levels (level n is the delay for type n-1); entries with a
    // level or period of 0 are skipped, and a type with no level waits 60 s.
    @Test
    public void retryDelaysComeFromTheSavedLevels() throws Exception {
        JSONArray levels = new JSONArray()
                .put(new JSONObject().put("~149", 1).put("#251", 2000))
                .put(new JSONObject().put("~149", 2).put("#251", 0));
        PrefsUtil.setConfig(new JSONObject().put("~155", levels).toString());
        assertEquals(2000, OneTrackConfig.getRetryDelay(0));
        assertEquals(60000, OneTrackConfig.getRetryDelay(1));
    }
}
