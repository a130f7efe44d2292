package com.ralverio;

import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import android.content.Intent;

import com.valbevia.yvkqep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import host.GameActivity;

/**
 * Results go back to the game through native methods: once the engine's activity is up, a log
 * forwarded through the bridges reaches the engine's library (libgamehost prints it).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLogBridgeTest {

    @Test
    public void forwardedLogsReachTheEngineLibrary() {
        Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)).setup();
        assertTrue("libgamehost is loaded", GameActivity.libraryLoaded);
        // a missing native function would throw UnsatisfiedLinkError here
        NativeLogBridge.forwardLog(3, "game", "level loaded");
        yvkqep.QHVDf(1, "game", "low memory");
        // with no listener the bridges would only log under their hidden tags
        assertTrue(ShadowLog.getLogsForTag(Base64DecryptUtils.decrypt(new byte[]{}, 48)).isEmpty());
        assertTrue(ShadowLog.getLogsForTag(Base64DecryptUtils.decrypt(new byte[]{}, 215)).isEmpty());
    }
}
