package app.carrier.dialog;

import android.view.View;
import android.widget.Button;

import com.reyun.tracking.utils.az;
import com.sun.net.httpserver.HttpServer;
import com.t.sdk.ChannelSdk;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

    // the order server's answers, keyed as OrderPayManager reads them (hidden-string tokens)
    public static final String PAID = "{\"~1\":1,\"#71\":\"~176\",\"#149\":1,\"#8\":\"{\\\"~196\\\":1,\\\"#74\\\":\\\"~120\\\"}\"}";
    public static final String UNPAID = "{\"~1\":1,\"#71\":\"~176\",\"#149\":1,\"#8\":\"{}\"}";

    /** The order server on the loopback address, answering each query with answer[0]; its address is stored under the hidden key the order check reads. */
    public static HttpServer orderServer(final String[] answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        az.RdxLrmMSCWjg("#200", "http://127.0.0.1:" + server.getAddress().getPort() + "/?q=");
        return server;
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
