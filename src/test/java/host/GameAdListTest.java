/*
 * Drives GameActivity's buttons and checks what reaches the ad manager. After the mediation-init
 * call, the game's ad list call leaves an ad at index 8 with the host's unit id in the shown
 * state. A pending ad set on the session manager is taken and moved off the idle state once the
 * game activity gains window focus.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdSessionManager;
import ads.interstitial.AdSdkInitializer;
import ads.interstitial.TaskRouter;

/**
 * From the host: the game's ad string goes through AdManager2.parseAdList into a record kept by
 * its index, which the platform adapter shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdListTest {

    @After
    public void tearDown() {
        // Clears shared static state so each test starts empty: the adapter, the manager's kept
        // ads and the pending ad.
        AdCalls.adapter.onDestroy();
        AdManager2.getManager().ads.clear();
        AdSessionManager.getSharedInstance().pendingAd = null;
    }

    @Test
    public void gameAdListIsParsedKeptAndShown() {
        // Nulled so that init state left by an earlier test does not carry into this one.
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        HostAdCallsTest.click(host, "Ads: ad source (mediation init)");
        HostAdCallsTest.click(host, "Ads: the game's ad list");
        shadowOf(Looper.getMainLooper()).idle();
        AdInfo ad = AdManager2.getManager().getAdById(8);
        assertNotNull(ad);
        assertEquals("host-unit-8", ad.getUnitId());
        assertEquals(AdInfo.STATE_SHOWN, ad.getState());
    }

    // The game's activity getting the focus hands on the ad that waited for a screen
    @Test
    public void waitingAdIsShownOnFocus() {
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        // The JSON gives index 9, a type written as AdCalls.hex(150) and a container; parseAdList
        // returns a list, and its first record is used.
        AdInfo waiting = AdManager2.getManager().parseAdList("{\"" + AdInfo.KEY_INDEX + "\":\"9\",\"" + AdInfo.KEY_TYPE
                + "\":\"" + AdCalls.hex(150) + "\",\"" + AdInfo.KEY_CONTAINER + "\":\"host-slot-9\"}").get(0);
        AdSessionManager.getSharedInstance().setPendingAd(waiting);

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        game.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdSessionManager.getSharedInstance().pendingAd);
        assertTrue(waiting.getState() != AdInfo.STATE_IDLE);
    }
}
