package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
 * The engine's ad calls as the host screen makes them: the ad source inits mediation, then a banner
 * and a reward video go through the platform adapter and are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAdCallsTest {

    @After
    public void tearDown() {
        AdCalls.adapter.onDestroy();
        AdManager2.getManager().ads.clear();
    }

    static void click(GameActivity host, String label) {
        ViewGroup buttons = host.buttons;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void hostAdButtonsShowABannerAndAVideo() {
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        click(host, "Ads: ad source (mediation init)");
        click(host, "Banner: show");
        AdInfo banner = AdManager2.getManager().getAdById(1);
        assertEquals(AdInfo.STATE_SHOWN, banner.getState());
        assertNotNull(TaskRouter.getInstance().pageHandler.layouts.get(1).getParent());

        click(host, "Reward video: load");
        click(host, "Reward video: show");
        assertEquals(AdInfo.STATE_SHOWN, AdManager2.getManager().getAdById(5).getState());

        // the game's facade finds its video slot, shown and closed: not ready again until loaded
        assertEquals(false, app.ads.manager.AdController.canShowAd(app.ads.manager.core.AdType.Video));
        click(host, "Reward video: load");
        assertEquals(true, app.ads.manager.AdController.canShowAd(app.ads.manager.core.AdType.Video));
    }
}
