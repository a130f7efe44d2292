package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ads.interstitial.AdSdkInitializer;
import ads.interstitial.TaskRouter;

/**
 * Job 6 from the host: the game's ad string goes through AdManager2.parseAdList into a record kept by
 * its index, which the platform adapter shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdListTest {

    @After
    public void tearDown() {
        AdCalls.adapter.onDestroy();
        AdManager2.getManager().ads.clear();
    }

    @Test
    public void gameAdListIsParsedKeptAndShown() {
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
}
