package app.carrier.dialog;

import android.view.View;
import android.widget.Button;

import com.t.sdk.ChannelSdk;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.device.util.KvStore;
import host.GameActivity;

/** The game in tests: the host's activity (it starts the pay module's join and the engine's pay results), and its result listener. */
public final class PayTestSupport {

    public final List<DisplayConfig> results = new ArrayList<>();
    public final GameActivity activity;

    public PayTestSupport() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the player's age level, under the hidden key the minors' limit reads it by: an adult
        KvStore.putString("~200", "18");
        OrderPayManager.getInstance().setPayResultCallback(new GameSdkManager.OrderListener() {
            @Override
            public void onPluginReady(ChannelSdk channelSdk) {
            }

            @Override
            public void onFailed(DisplayConfig displayConfig) {
                results.add(displayConfig);
            }
        });
    }

    public DisplayConfig lastResult() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /** The engine's pay call on the host's screen. */
    public void pay() {
        for (int i = 0; i < activity.buttons.getChildCount(); i++) {
            View child = activity.buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().startsWith("Pay")) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no pay call on the host's screen");
    }

    /** A paid order in the order store. */
    public static AdActivityCallback paidOrder(String tradeId) {
        AdActivityCallback order = new AdActivityCallback();
        order.setTradeId(tradeId);
        order.payId = 2;
        order.price = 3000;
        order.setPayType(11);
        order.setStatus(0);
        GameSdkManager.obtainSdk().saveOrder(order);
        return order;
    }
}
