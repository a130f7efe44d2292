package host;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.dialog.FinishDialogActivity;
import com.ads.splash.SplashAdAdapter;
import com.torretec.TranslucentActivity;

import java.util.HashMap;

import ad.manager.AdConfig;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import app.ads.manager.AdController;
import app.ads.manager.core.AdRewardListener;
import app.ads.manager.core.AdType;

/**
 * Part of the game host stand-in: the ad calls the engine makes, one button each. The engine
 * registers the mediation platform adapter, hands it the ad source config, and sends its ad slots through
 * it; the slot types are hidden strings in the app, so each call gives the token that its branch reads.
 */
public final class AdCalls {

    public static final String TAG = "GameHost.ads";
    public static SplashAdAdapter adapter;

    private AdCalls() {
    }

    static String hex(int key) {
        return HexDecryptUtils.decrypt(new byte[]{}, key);
    }

    static String b64(int key) {
        return Base64DecryptUtils.decrypt(new byte[]{}, key);
    }

    /** The game's ad slot with this index, of the type that the call reads. */
    static AdInfo slot(int index, String type, String tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put(AdInfo.KEY_INDEX, String.valueOf(index));
        params.put(AdInfo.KEY_TYPE, type);
        params.put(AdInfo.KEY_UNIT_ID, "host-unit-" + index);
        params.put(AdInfo.KEY_CONTAINER, "host-slot-" + index);
        params.put(AdInfo.KEY_TAG, tag);
        return AdManager2.getManager().register(new AdInfo(params));
    }

    static void call(GameActivity host, String label, final Runnable action) {
        host.addCall(label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, label);
                action.run();
            }
        });
    }

    public static void add(final GameActivity host) {
        celb.work.SKUPlayerAcitvity.sInstance = host;
        adapter = new SplashAdAdapter();
        adapter.init(host);
        // the engine starts the game's ad facade with its activity
        AdController.initAdCore(host.getApplication());
        AdController.init(host);
        call(host, "Ads: ad source (mediation init)", () -> {
            AdConfig config = new AdConfig();
            config.parseConfig("{\"" + b64(250) + "\":\"1\",\"" + hex(28) + "\":\"host-app\"}");
            adapter.loadAdSource(config);
        });
        call(host, "Banner: show", () -> AdManager2.getManager().showAd(slot(1, hex(150), "Banner")));
        call(host, "Banner: close", () -> adapter.closeAD(slot(1, hex(28), "Banner")));
        call(host, "Ads: the game's ad list", () -> AdManager2.getManager().showAdFromString("[{\"" + AdInfo.KEY_INDEX
                + "\":\"8\",\"" + AdInfo.KEY_TYPE + "\":\"" + hex(150) + "\",\"" + AdInfo.KEY_UNIT_ID
                + "\":\"host-unit-8\",\"" + AdInfo.KEY_CONTAINER + "\":\"host-slot-8\"}]"));
        call(host, "Interstitial: load", () -> adapter.loadAD(slot(2, b64(126), "Inter")));
        call(host, "Interstitial: show", () -> AdManager2.getManager().showAd(slot(2, hex(60), "Inter")));
        call(host, "Splash: show", () -> AdManager2.getManager().showAd(slot(3, hex(180), "")));
        call(host, "Template: load", () -> adapter.loadAD(slot(4, hex(244), "")));
        call(host, "Reward video: load", () -> adapter.loadAD(slot(5, b64(211), "Video")));
        call(host, "Reward video: show", () -> AdManager2.getManager().showAd(slot(5, b64(143), "Video")));
        call(host, "Feed: load", () -> adapter.loadAD(slot(6, b64(163), "Native")));
        call(host, "Feed: show", () -> AdManager2.getManager().showAd(slot(6, hex(156), "Native")));
        call(host, "Feed: close", () -> adapter.closeAD(slot(6, hex(90), "Native")));
        final AdRewardListener reward = new AdRewardListener() {
            @Override
            public void onReward(boolean rewarded, String module) {
                Log.i(TAG, "reward " + rewarded + " " + module);
            }
        };
        call(host, "AdController.showBannerAd", () -> AdController.showBannerAd(host, 1, true));
        call(host, "AdController.schedulePostInter", () -> AdController.schedulePostInter("intervalmainmenu", 500));
        call(host, "AdController.showAd(Video)", () -> AdController.showAd(AdType.Video));
        call(host, "AdController.showRewardAd", () -> AdController.showRewardAd(reward, "host-pos"));
        call(host, "AdController.isRewardVideoReady", () -> Log.i(TAG, "video ready " + AdController.isRewardVideoReady()));
        call(host, "AdController.onRewardGranted", () -> AdController.onRewardGranted("host-module"));
        call(host, "AdController.toggleBackgroundMusic", AdController::toggleBackgroundMusic);
        call(host, "AdController.showErrorDialog", () -> AdController.showErrorDialog("1"));
        call(host, "Exit dialog", () -> host.startActivity(new Intent(host, FinishDialogActivity.class)));
        call(host, "Translucent ad host", () -> host.startActivity(new Intent(host, TranslucentActivity.class)
                .putExtra(b64(69), "{\"" + AdInfo.KEY_INDEX + "\":\"7\",\"" + AdInfo.KEY_TYPE + "\":\"" + hex(180) + "\",\""
                        + AdInfo.KEY_UNIT_ID + "\":\"" + slot(7, hex(180), "").getUnitId() + "\"}")));
    }
}
