/*
 * Exercises the channel payment layer against a local HTTP order server whose reply is answer[0].
 * One test checks the fee table read from the channel's asset. Another follows a paid order from
 * the game's report, through a delayed re-query, to the server's answer, then repeats with an
 * unpaid answer and with the server stopped. The last test checks that an order already marked
 * pending is not queried again. RemoteConfigManager's prefs record which trade ids were confirmed.
 */
package com.t.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnonex.GameSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.carrier.dialog.AdActivityCallback;
import app.carrier.dialog.DisplayConfig;
import app.carrier.dialog.GameSdkManager;
import app.carrier.dialog.OrderPayManager;
import app.carrier.dialog.OrderStore;
import app.carrier.dialog.PayTestSupport;
import app.carrier.dialog.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    private PayTestSupport game;
    private HttpServer server;
    /**
     * A one-element array is handed to orderServer, so the unpaid case can change the server's
     * reply by writing answer[0] after the server has started.
     */
    private final String[] answer = {PayTestSupport.PAID};

    @Before
    public void setUp() throws Exception {
        game = new PayTestSupport();
        server = PayTestSupport.orderServer(answer);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the event a sub-channel plugin receives for a paid order. The subtitle carries the
     * trade id and the level carries the pay type; depth is 3000 and mode is 0.
     */
    private static DisplayConfig paidResult(String tradeId, int payType) {
        DisplayConfig config = new DisplayConfig();
        config.setSubtitle(tradeId);
        config.setLevel(payType);
        config.setDepth(3000);
        config.setMode(0);
        return config;
    }

    /** Lets the re-query two seconds after a paid result run, and waits for the order server's answer. */
    private static void awaitQuery() throws InterruptedException {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Polls up to 600 times at 50 ms, about 30 s, while a report is in flight. The assert
        // below fails the test if the query never finishes.
        for (int i = 0; i < 600 && RemoteConfigManager.getInstance().isReporting(); i++) {
            Thread.sleep(50);
        }
        assertFalse(RemoteConfigManager.getInstance().isReporting());
    }

    @Test
    public void feeTableIsReadFromTheChannelsAsset() {
        ChannelSdk dialogChannel = GameSdkManager.obtainSdk().findPlugin(13);
        assertEquals(3, dialogChannel.getSdk().getItemCount());
        assertEquals(3000, OrderPayManager.getInstance().getFeeInfo(13).findItemById(2).getLevel());
        assertEquals("Item 2", dialogChannel.getSdk().findItemById(2).getName());
        assertNull(dialogChannel.getSdk().findItemById(9));
        assertTrue(dialogChannel.getSdkName().contains("<item "));
    }

    @Test
    public void paidOrderReachesTheGameOnceAndOnlyTheServersPaidAnswerConfirmsIt() throws Exception {
        game.pay();
        String tradeId = OrderPayManager.getInstance().getOrderTempInfo().get("~21");
        RemoteConfigManager states = RemoteConfigManager.getInstance();

        // the game reports the order paid through sub-channel 11 (keys as DisplayConfig reads them)
        HashMap<String, String> result = new HashMap<>();
        result.put("#176", tradeId);
        result.put("#135", "11");
        result.put("~126", "0");
        GameSdk.notifyLogin(result);
        // Straight after the report the order is pending and has no confirmation entry.
        // Confirmation waits for the re-query.
        assertTrue(states.isPending("~1", tradeId));
        assertNull(states.prefs().getString(tradeId, null));

        awaitQuery();
        assertEquals(tradeId, states.prefs().getString("~213", null));
        // After the paid answer, the trade id becomes the last confirmed order and its own key
        // holds an empty string. The game has received exactly one result, with mode 0.
        assertEquals("", states.prefs().getString(tradeId, null));
        assertEquals(1, game.results.size());
        assertEquals(0, game.lastResult().getMode());
        assertEquals(tradeId, game.lastResult().getSubtitle());

        // an order that the server answers unpaid is not confirmed
        PayTestSupport.paidOrder("T8");
        answer[0] = PayTestSupport.UNPAID;
        GameSdkManager.obtainSdk().findPlugin(11).onEventReceived(paidResult("T8", 11));
        awaitQuery();
        // An unpaid answer leaves T8 at status 1 and writes no confirmation for it.
        assertEquals(1, OrderStore.getInstance().findOrder("T8").getStatus());
        assertNull(states.prefs().getString("T8", null));

        // no server answers
        server.stop(0);
        AdActivityCallback order = PayTestSupport.paidOrder("T9");
        order.cpParam = "cp";
        GameSdkManager.obtainSdk().saveOrder(order);
        GameSdkManager.obtainSdk().findPlugin(11).onEventReceived(paidResult("T9", 11));
        awaitQuery();
        // With no server the query fails: T9 stays at status 0, and the last confirmed id is still
        // the first order's.
        assertEquals(0, OrderStore.getInstance().findOrder("T9").getStatus());
        assertNull(states.prefs().getString("T9", null));
        assertEquals(tradeId, states.prefs().getString("~213", null));
    }

    @Test
    public void pendingOrderIsNotQueriedAgain() {
        PayTestSupport.paidOrder("T7");
        RemoteConfigManager states = RemoteConfigManager.getInstance();
        // Putting T7 in a state before the event means the plugin finds it pending. After the
        // two-second idle it is still pending and has no confirmation entry.
        states.putState("~109", "T7");

        GameSdkManager.obtainSdk().findPlugin(11).onEventReceived(paidResult("T7", 104));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(states.isPending("~33", "T7"));
        assertEquals("T7", states.prefs().getString("~224", null));
        assertNull(states.prefs().getString("T7", null));
    }
}
