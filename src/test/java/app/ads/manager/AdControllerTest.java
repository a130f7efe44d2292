/*
 * Tests the static AdController facade: preloading and readiness of a video slot, the reward going
 * to a listener or to a reward-item callback, the error dialog, and building an AdEvent2 into its
 * JSON params. setUp rebuilds the app context, the activity tracker and a SplashAdAdapter given an
 * AdConfig with one app id, then idles the main looper so the load finishes. AdController keeps
 * its dispatcher, pending reward and reward proxy in static fields, so setUp resets each before
 * every test. tearDown destroys the adapter and clears the shared ad registry and session
 * listeners.
 */
package app.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.splash.SplashAdAdapter;
import com.bytedance.a.a.a_2;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.manager.AdConfig;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdSessionManager;
import ads.interstitial.AdSdkInitializer;
import ads.interstitial.TaskRouter;
import app.ads.event.AdEvent2;
import app.ads.event.AdEventBuilder;
import app.ads.event.AdParams;
import app.ads.manager.core.AdDispatcher;
import app.ads.manager.core.AdRewardListener;
import app.ads.manager.core.AdType;
import app.lifecycle.ActivityTracker;
import app.lifecycle.bootstrap.AppContext;

/**
 * The game's ad facade AdController over the app's ad core, and the JSON ad event.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    Activity activity;
    SplashAdAdapter adapter;
    /**
     * Each reward callback appends "rewarded:module", so a test compares the whole sequence as one
     * string, such as [true:coins].
     */
    final List<String> rewards = new ArrayList<>();
    final AdRewardListener listener = new AdRewardListener() {
        @Override
        public void onReward(boolean rewarded, String module) {
            rewards.add(rewarded + ":" + module);
        }
    };

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing registered before register lets the tracker register again with this test's
        // application.
        ActivityTracker.getInstance().registered = false;
        ActivityTracker.getInstance().register(RuntimeEnvironment.getApplication());
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        // This static flag and the two instances nulled above would otherwise carry one test's SDK
        // start into the next.
        MiMoNewSdk.initialized = false;
        // A new dispatcher, with no pending reward and no reward proxy, undoes what an earlier
        // test left in the facade's statics.
        AdController.adDispatcher = new AdDispatcher();
        AdController.pendingReward = null;
        AdController.rewardProxy = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SplashAdAdapter();
        adapter.init(activity);
        AdConfig config = new AdConfig();
        config.config = new HashMap<>();
        // The one config entry gives the adapter the app id "app-1".
        config.config.put(HexDecryptUtils.decrypt(new byte[]{}, 28), "app-1");
        adapter.loadAdSource(config);
        // The source load is posted to the main looper, and this idle runs it before any test body
        // starts.
        idle();
    }

    @After
    public void tearDown() {
        adapter.onDestroy();
        AdManager2.getManager().ads.clear();
        AdSessionManager.getSharedInstance().listeners.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers an AdInfo built from the slot index, ad type, unit id and tag with the shared
     * AdManager2, where the facade finds it. For index 1 the unit id is "unit-1".
     */
    static AdInfo slot(int index, String tag, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 207), String.valueOf(index));
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 10), type);
        params.put(Base64DecryptUtils.decrypt(new byte[]{}, 14), "unit-" + index);
        params.put("tag", tag);
        return AdManager2.getManager().register(new AdInfo(params));
    }

    // The game starts the facade: its preload loads the game's video slot through the platform,
    // the video is then ready, and a reward shown through the game shell is granted to its listener
    @Test
    public void gameFacadePreloadsAndGrantsTheReward() {
        AdInfo video = slot(1, "Video", Base64DecryptUtils.decrypt(new byte[]{}, 211));
        AdController.initAdCore(RuntimeEnvironment.getApplication());
        AdController.init(activity);
        // Right after init the video is not loaded yet. The preload's delayed work only runs in
        // the 500 ms idled next, after which the slot is STATE_LOADED and can be shown.
        assertFalse(AdController.canShowAd(AdType.Video));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(AdInfo.STATE_LOADED, video.getState());
        assertTrue(AdController.canShowAd(AdType.Video));

        // showRewardAd keeps the listener as the pending reward. onRewardGranted then passes true
        // with the module "coins" to it and clears pendingReward.
        AdController.showRewardAd(listener, "pos1");
        assertFalse(AdController.isCacheEmpty());
        AdController.onRewardGranted("coins");
        assertEquals("[true:coins]", rewards.toString());
        assertNull(AdController.pendingReward);
    }

    // A video asked for while none is ready is loaded and its reward reported as failed
    @Test
    public void videoNotReadyFailsThePendingReward() {
        AdController.init(activity);
        // No slot is registered in this test, so showAd finds no ready video. After the idle, the
        // pending listener gets false with an empty module, giving [false:].
        AdController.showRewardAd(listener, "pos1");
        AdController.showAd(AdType.Video);
        idle();
        assertEquals("[false:]", rewards.toString());
    }

    // A game reward-item callback takes the reward instead of the listener
    @Test
    public void rewardItemCallbackTakesTheReward() {
        final List<Integer> items = new ArrayList<>();
        // With a proxy set, granting gives one entry to items and none to the listener, even
        // though a listener is pending.
        AdController.rewardProxy = items::add;
        AdController.showRewardAd(listener, "pos1");
        AdController.onRewardGranted("coins");
        assertEquals(1, items.size());
        assertTrue(rewards.isEmpty());
    }

    // The error dialog shows and its button closes it
    @Test
    public void errorDialogShowsAndCloses() {
        AdController.init(activity);
        AdController.showErrorDialog("7");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button dismisses the dialog, and the idle lets the dismissal run before
        // isShowing is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    // The ad event builds into the JSON the report takes: each field under its key
    @Test
    public void adEventBuildsIntoJson() throws Exception {
        AdEvent2 event = new AdEventBuilder().setPosId("p1").setScene("banner").setTimestamp(42L)
                .setDuration(3L).setAction(a_2.CLICK).build();
        // The timestamp 42L and duration 3L come back as the strings "42" and "3", because
        // JSONObject.getString returns any stored value as text.
        JSONObject json = AdParams.buildParams(event, new HashMap<String, String>());
        assertEquals("42", json.getString(Base64DecryptUtils.decrypt(new byte[]{}, 150)));
        assertEquals("p1", json.getString(Base64DecryptUtils.decrypt(new byte[]{}, 203)));
        assertEquals("banner", json.getString(Base64DecryptUtils.decrypt(new byte[]{}, 250)));
        assertEquals("3", json.getString(HexDecryptUtils.decrypt(new byte[]{}, 248)));
        assertEquals(a_2.CLICK.a(), json.getString(HexDecryptUtils.decrypt(new byte[]{}, 39)));
    }
}
