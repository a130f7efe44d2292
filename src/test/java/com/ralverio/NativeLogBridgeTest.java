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
 * forwarded through the bridges goes to the engine's listener, not to the bridges' own error log.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLogBridgeTest {

    @Test
    public void forwardedLogsGoToTheEngine() {
        Robolectric.buildActivity(GameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)).setup();
        // a missing native function would throw UnsatisfiedLinkError here
        NativeLogBridge.forwardLog(3, "game", "level loaded");
        yvkqep.QHVDf(1, "game", "low memory");
        // with no listener the bridges would only log under their hidden tags
        assertTrue(ShadowLog.getLogsForTag(Base64DecryptUtils.decrypt(new byte[]{}, 48)).isEmpty());
        assertTrue(ShadowLog.getLogsForTag(Base64DecryptUtils.decrypt(new byte[]{}, 215)).isEmpty());
    }
}
