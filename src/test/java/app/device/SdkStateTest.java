/*
 * Checks SdkState as left by application start, then flips its debug and verbose switches and
 * reads back the log level, LandingPageSDK's debug flag and the last four broadcasts sent.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.landingpage.sdk.LandingPageSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The SDK state set at start: its context, session and worker thread, and the debug and verbose switches,
 * which set the log level and tell the other processes by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {

    @Test
    public void debugAndVerboseSwitchesSetLevelsAndBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's application is the AppBootstrap subclass, so SdkState was filled in at
        // start.
        assertTrue(SdkState.getApplication() instanceof app.lifecycle.bootstrap.AppBootstrap);
        assertFalse(SdkState.getSessionId().isEmpty());
        // Work is handled on a separate looper, not the main one.
        assertNotEquals(Looper.getMainLooper(), SdkState.getWorkHandler().getLooper());

        // Debug on sets the log level to 1000 and turns on LandingPageSDK debugging; debug off
        // sets 1 and turns it off.
        SdkState.setDebug(true);
        assertEquals(1000, AppLogger.logLevel);
        assertTrue(LandingPageSDK.isDebugOn());
        SdkState.setDebug(false);
        assertEquals(1, AppLogger.logLevel);
        assertFalse(LandingPageSDK.isDebugOn());
        SdkState.setVerbose(true);
        SdkState.setVerbose(false);

        // The last four broadcasts are matched, oldest first, to the four switch calls above; at
        // least four must have been sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int n = sent.size();
        assertEquals(HexDecryptUtils.decrypt(new byte[0], 177), sent.get(n - 4).getAction());
        assertEquals(Base64DecryptUtils.decrypt(new byte[0], 101), sent.get(n - 3).getAction());
        assertEquals(Base64DecryptUtils.decrypt(new byte[0], 52), sent.get(n - 2).getAction());
        assertEquals(HexDecryptUtils.decrypt(new byte[0], 245), sent.get(n - 1).getAction());
    }
}
