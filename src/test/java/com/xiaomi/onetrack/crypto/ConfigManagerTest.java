package com.xiaomi.onetrack.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.storage.OneTrackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {
    // With no keys saved, asking for the upload tokens fetches new ones; the fetch stops where the AES key
    // is made (its algorithm name is a hidden string), so both tokens stay empty and uploads are held back.
    @Test
    public void tokensStayEmptyWhenTheKeyCannotBeMade() {
        ContextProvider.init(RuntimeEnvironment.getApplication(), new Configuration.Builder().setAppId("a").build());
        assertNull(ConfigManager.getInstance().fetchConfig());
        assertArrayEquals(new String[]{"", ""}, ConfigManager.getInstance().getTokens());
        assertFalse(OneTrackConfig.checkIdentity());
    }
}
