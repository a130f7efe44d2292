package host;

import android.content.Intent;
import android.util.Log;

import com.ui.AdCountdownActivity;

import ad.layout.banner.AdContent;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.NativeAdProxy;

/**
 * Part of the game host stand-in: the engine's native-ad calls, one button each. The engine hands
 * the app's NativeAdProxy a slot whose content the ad platform loaded ("Template: load" loads slot 4), and
 * passes on clicks and closes by the slot's id.
 */
public final class NativeAdCalls {

    public static final int SLOT = 4;

    private NativeAdCalls() {
    }

    static AdContent content() {
        AdInfo ad = AdManager2.getManager().getAdById(SLOT);
        AdContent content = AdManager2.getManager().getAdSource(ad);
        if (content == null) {
            Log.i(AdCalls.TAG, "native: slot " + SLOT + " has no loaded content yet");
        }
        return content;
    }

    /** The native slot as the game gives it: its template type and the embedded layout's rectangles (keys are the app's). */
    static AdInfo nativeSlot() {
        AdInfo ad = AdCalls.slot(SLOT, AdCalls.hex(244), "");
        ad.putParam(AdInfo.KEY_TEMPLATE, AdCalls.b64(39));
        ad.putParam(AdCalls.b64(171), "{\"" + AdCalls.b64(227) + "\":{\"" + AdCalls.hex(125) + "\":0,\"" + AdCalls.hex(8)
                + "\":100,\"" + AdCalls.b64(157) + "\":320,\"" + AdCalls.hex(99) + "\":180},\"" + AdCalls.b64(136) + "\":[{\""
                + AdCalls.b64(199) + "\":0,\"" + AdCalls.hex(213) + "\":80,\"" + AdCalls.b64(110) + "\":320,\"" + AdCalls.hex(144)
                + "\":260}]}");
        return ad;
    }

    public static void add(final GameActivity host) {
        AdCalls.call(host, "Native: load", () -> AdCalls.adapter.loadAD(nativeSlot()));
        AdCalls.call(host, "Native: show", () -> {
            AdContent content = content();
            if (content != null) {
                NativeAdProxy.getInstance().putNativeData(SLOT, content);
                NativeAdProxy.getInstance().dispatchNativeAd(content.getHost(),
                        AdManager2.getManager().createAdListener(content.getHost()));
            }
        });
        AdCalls.call(host, "Native: embedded", () -> {
            AdContent content = content();
            if (content != null) {
                NativeAdProxy.getInstance().openEmbeddedAd(content,
                        AdManager2.getManager().createAdListener(content.getHost()));
            }
        });
        AdCalls.call(host, "Native: click", () -> NativeAdProxy.getInstance().sendEventCallback(SLOT));
        AdCalls.call(host, "Native: close", () -> NativeAdProxy.getInstance().closeNativeAd(SLOT));
        AdCalls.call(host, "Native: countdown page", () -> {
            if (content() != null) {
                NativeAdProxy.getInstance().putNativeData(SLOT, content());
                host.startActivity(new Intent(host, AdCountdownActivity.class).putExtra(AdCalls.hex(99), SLOT));
            }
        });
    }
}
