/*
 * Loads a template ad through the splash adapter, puts its content in the native ad proxy under
 * slot 4, and opens the countdown page on that slot. Virtual main-looper time then shows that at
 * 14 s skip is hidden and back is ignored. At 15 s skip shows and the countdown hides, and
 * clicking skip closes the page and removes ad 4 from AdManager2. The adapter is destroyed and the
 * ad registry cleared after the test.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.splash.SplashAdAdapter;
import com.ex.app.mig.R;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import ad.manager.AdConfig;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.NativeAdProxy;
import ads.interstitial.AdSdkInitializer;
import ads.interstitial.TaskRouter;
import app.lifecycle.ActivityTracker;
import app.lifecycle.bootstrap.AppContext;

/**
 * The countdown page shows a loaded ad for 15 s; only then can it be skipped, which releases the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCountdownActivityTest {

    /**
     * Kept as a field so tearDown can destroy the adapter the test created.
     */
    SplashAdAdapter adapter;

    @After
    public void tearDown() {
        adapter.onDestroy();
        AdManager2.getManager().ads.clear();
    }

    /**
     * Runs the tasks already due on the main looper without moving the clock, letting posted load
     * callbacks finish.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skipAppearsAfter15sAndReleasesTheAd() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityTracker.getInstance().registered = false;
        ActivityTracker.getInstance().register(RuntimeEnvironment.getApplication());
        // These singletons and the init flag are cleared so the adapter's start runs afresh
        // instead of reusing state from another test.
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        MiMoNewSdk.initialized = false;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SplashAdAdapter();
        adapter.init(game);
        AdConfig config = new AdConfig();
        config.config = new HashMap<>();
        config.config.put(HexDecryptUtils.decrypt(new byte[]{}, 28), "app-1");
        adapter.loadAdSource(config);
        idle();

        // a template ad loaded for slot 4 is the page's native data
        HashMap<String, String> params = new HashMap<>();
        params.put(AdInfo.KEY_INDEX, "4");
        params.put(AdInfo.KEY_TYPE, HexDecryptUtils.decrypt(new byte[]{}, 244));
        params.put(AdInfo.KEY_UNIT_ID, "unit-4");
        AdInfo ad = AdManager2.getManager().register(new AdInfo(params));
        adapter.loadAD(ad);
        idle();
        assertNotNull(ad.content);
        // The page looks up its ad in the proxy by the slot number in the intent extra, so the
        // content must be stored under 4 first.
        NativeAdProxy.getInstance().putNativeData(4, ad.content);

        Intent intent = new Intent(game, AdCountdownActivity.class).putExtra(HexDecryptUtils.decrypt(new byte[]{}, 99), 4);
        AdCountdownActivity page = Robolectric.buildActivity(AdCountdownActivity.class, intent).setup().get();
        View skip = page.findViewById(R.id.skip_button);
        assertEquals(View.GONE, skip.getVisibility());
        // Straight after setup the ad view is the container's only child, and skip is still
        // hidden.
        assertEquals(1, page.contentContainer.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14000));
        assertEquals(View.GONE, skip.getVisibility());
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // Another 1000 ms brings the total to 15 000 ms, the point at which skip appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, page.countdownView.getVisibility());
        skip.performClick();
        assertTrue(page.isFinishing());
        // Skipping releases the page's ad manager and removes ad 4 from the registry.
        assertNull(page.adManager);
        assertNull(AdManager2.getManager().getAdById(4));
    }
}
