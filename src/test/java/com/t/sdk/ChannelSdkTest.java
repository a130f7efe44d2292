package com.t.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.carrier.dialog.AdActivityCallback;
import app.carrier.dialog.DisplayConfig;
import app.carrier.dialog.GameSdkManager;
import app.carrier.dialog.OrderPayManager;
import app.carrier.dialog.PayTestSupport;
import app.carrier.dialog.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    private PayTestSupport game;

    @Before
    public void setUp() {
        game = new PayTestSupport();
    }

    private static DisplayConfig paidResult(String tradeId, int payType) {
        DisplayConfig config = new DisplayConfig();
        config.setSubtitle(tradeId);
        config.setLevel(payType);
        config.setDepth(3000);
        config.setMode(0);
        return config;
    }

    @Test
    public void feeTableIsReadFromTheChannelsAsset() {
        ChannelSdk dialogChannel = GameSdkManager.obtainSdk().findPlugin(13);
        assertEquals(3, dialogChannel.getSdk().getItemCount());
        assertEquals(3000, OrderPayManager.getInstance().getFeeInfo(13).findItemById(2).getLevel());
        assertNull(dialogChannel.getSdk().findItemById(9));
        assertTrue(dialogChannel.getSdkName().contains("~17"));
    }

    @Test
    public void paidStatusIsStoredAndTheOrderRecordedAfterTwoSeconds() {
        AdActivityCallback order = PayTestSupport.paidOrder("T6");
        order.cpParam = "cp";
        GameSdkManager.obtainSdk().saveOrder(order);
        RemoteConfigManager states = RemoteConfigManager.getInstance();

        GameSdkManager.obtainSdk().findPlugin(11).onEventReceived(paidResult("T6", 11));
        assertTrue(states.isPending("~1", "T6"));
        assertNull(states.prefs().getString("T6", null));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("T6", states.prefs().getString("~213", null));
        assertEquals("cp", states.prefs().getString("T6", null));
        assertEquals(0, game.lastResult().getMode());
        assertEquals("T6", game.lastResult().getSubtitle());
    }

    @Test
    public void pendingOrderIsNotQueriedAgain() {
        PayTestSupport.paidOrder("T7");
        RemoteConfigManager states = RemoteConfigManager.getInstance();
        states.putState("~109", "T7");

        GameSdkManager.obtainSdk().findPlugin(11).onEventReceived(paidResult("T7", 104));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(states.isPending("~33", "T7"));
        assertEquals("T7", states.prefs().getString("~224", null));
        assertNull(states.prefs().getString("T7", null));
    }
}
