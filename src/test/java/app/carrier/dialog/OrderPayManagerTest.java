/*
 * Tests of OrderPayManager's pay flow, driven through PayTestSupport. That class supplies the pay
 * button on the host activity and a listener that collects each DisplayConfig result. Billing
 * channels 10 and 11 are looked up through GameSdkManager and switched off one at a time by
 * setting running to false, so each test shows what the flow does with two, one or zero channels.
 * Orders are kept in OrderStore by trade id. The order check queries a local HttpServer whose
 * answer the test swaps between queries.
 */
package app.carrier.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import billing.sdk.BillingChannel;

@RunWith(RobolectricTestRunner.class)
public class OrderPayManagerTest {

    /**
     * Rebuilt per test: a new activity and a new listener with an empty results list.
     */
    private PayTestSupport game;

    @Before
    public void setUp() {
        game = new PayTestSupport();
    }

    @Test
    public void gamePaysThroughThePayDialogAndTheBillingAnswersUnpaid() {
        // With channels 10 and 11 both running, paying shows the PopupDialog, with both buttons
        // visible.
        game.pay();

        PopupDialog dialog = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.positiveButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.negativeButton.getVisibility());
        // the choice goes on through orderPay(Map) and startPayJson, whose pay type is read under a hidden key
        assertTrue(dialog.positiveButton.performClick());
        assertEquals(-2, game.lastResult().getMode());

        // one sub-channel left: the dialog channel pays through it at once
        GameSdkManager.obtainSdk().findPlugin(10).running = false;
        // Results are cleared so that lastResult reflects only the next pay.
        game.results.clear();
        game.pay();

        DisplayConfig result = game.lastResult();
        assertEquals(BillingChannel.UNPAID, result.getMode());
        assertEquals(11, result.getLevel());
        assertEquals(600, result.getDepth());
        assertEquals(1, OrderStore.getInstance().findOrder(result.getSubtitle()).getStatus());
        // A non-null result shows that gift params were stored for this trade id.
        assertNotNull(OrderPayManager.getInstance().getPayGiftParam(result.getSubtitle(), false));

        // no sub-channel left: the game is told the payment did not run
        GameSdkManager.obtainSdk().findPlugin(11).running = false;
        game.results.clear();
        game.pay();
        assertEquals(-2, game.lastResult().getMode());
    }

    @Test
    public void orderGivenAsAMapWithoutPayTypeGoesToTheDefaultChannel() {
        // keys as OrderPayManager reads them (hidden-string tokens); "#135" is the pay type the hub reads
        HashMap<String, String> order = new HashMap<>();
        // "#135" set to 13 names no running channel, so the order falls to the default path, which
        // shows the PopupDialog.
        order.put("~246", "1");
        order.put("#80", "1");
        order.put("~253", "600");
        order.put("~71", "600");
        order.put("#115", "1");
        order.put("#198", "1");
        order.put("#135", "13");
        OrderPayManager.getInstance().orderPay(1, order);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderStateCheckAsksTheServerAndMarksTheOrder() throws Exception {
        // paidOrder saves with status 0; setting status 1 afterwards and saving again leaves T1
        // unpaid before the check.
        PayTestSupport.paidOrder("T1").setStatus(1);
        AdActivityCallback unpaid = PayTestSupport.paidOrder("T1");
        unpaid.setStatus(1);
        GameSdkManager.obtainSdk().saveOrder(unpaid);

        // A one-element array, so the server's handler reads answer[0] on every request; assigning
        // answer[0] changes the next reply.
        final String[] answer = {PayTestSupport.PAID};
        HttpServer server = PayTestSupport.orderServer(answer);
        try {
            // The check finishes later, so waitForStatus polls. The PAID answer moves T1 to status
            // 0.
            OrderPayManager.getInstance().checkOrderId("T1");
            waitForStatus("T1", 0);

            answer[0] = PayTestSupport.UNPAID;
            // T2 is not in the store beforehand. The UNPAID answer stores it with status 1 and
            // type "#6".
            OrderPayManager.getInstance().checkOrderId("T2");
            waitForStatus("T2", 1);
            assertEquals("#6", OrderStore.getInstance().findOrder("T2").type);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 600 × 50 ms = 30 s and returns once the order exists with the wanted status. A
     * missing order counts the same as a wrong status and ends in an AssertionError.
     */
    private static void waitForStatus(String tradeId, int status) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            AdActivityCallback order = OrderStore.getInstance().findOrder(tradeId);
            if (order != null && order.getStatus() == status) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("order " + tradeId + " never reached status " + status);
    }

    @Test
    public void unshippedOrdersAreListedUntilConsumed() throws Exception {
        PayTestSupport.paidOrder("T3");

        // One stored order gives code 200 and a one-entry list, whose price 3000 comes back as the
        // string "3000".
        JSONObject list = new JSONObject(OrderPayManager.getInstance().getUnshippedOrderList());
        assertEquals(200, list.getInt("#168"));
        JSONArray orders = list.getJSONArray("~94");
        assertEquals(1, orders.length());
        assertEquals("T3", orders.getJSONObject(0).getString("~94"));
        assertEquals("3000", orders.getJSONObject(0).getString("#63"));

        // Consuming returns a JSON object with the trade id and true. An unknown trade id returns
        // the empty string instead.
        JSONObject consumed = new JSONObject(OrderPayManager.getInstance().consumeOrderLocked("T3"));
        assertEquals("T3", consumed.getString("#254"));
        assertTrue(consumed.getBoolean("#181"));
        assertEquals("", OrderPayManager.getInstance().consumeOrderLocked("none"));

        list = new JSONObject(OrderPayManager.getInstance().getUnshippedOrderList());
        // Once T3 is consumed, the list holds -1 under another key in place of the 200 code.
        assertEquals(-1, list.getInt("#112"));
    }

    @Test
    public void giftParamsAreKeptByTradeIdUntilTaken() {
        HashMap<String, String> info = new HashMap<>();
        info.put("k", "v");
        // The map is kept under T4. Reading it with true returns it, and a later read with false
        // returns null.
        OrderPayManager.getInstance().putPayMap("T4", info);

        assertEquals("v", OrderPayManager.getInstance().getPayGiftParam("T4", true).get("k"));
        assertNull(OrderPayManager.getInstance().getPayGiftParam("T4", false));
    }

    @Test
    public void payFailDialogRetriesThroughAChannelOrCancels() {
        AdActivityCallback order = PayTestSupport.paidOrder("T5");
        order.setStatus(1);

        // With both channels running, the fail dialog offers two pay buttons. Cancel closes it,
        // reports mode 2 and sets the stored order to status 2.
        OrderPayManager.getInstance().showPayFailDialog(game.activity, order);
        PayFailDialog dialog = (PayFailDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.firstPayButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.secondPayButton.getVisibility());
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, game.lastResult().getMode());
        assertEquals(2, OrderStore.getInstance().findOrder("T5").getStatus());

        // only channel 11 left: no choice to offer, the order is paid again through it
        GameSdkManager.obtainSdk().findPlugin(10).running = false;
        game.results.clear();
        OrderPayManager.getInstance().showPayFailDialog(game.activity, order);
        assertEquals(BillingChannel.UNPAID, game.lastResult().getMode());
        assertEquals(11, game.lastResult().getLevel());
        assertEquals(3000, game.lastResult().getDepth());

        // no channel left: the game hears the order failed
        GameSdkManager.obtainSdk().findPlugin(11).running = false;
        game.results.clear();
        OrderPayManager.getInstance().showPayFailDialog(game.activity, order);
        assertEquals(2, game.lastResult().getMode());
    }
}
