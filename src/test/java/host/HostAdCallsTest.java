package host;

import static org.junit.Assert.assertTrue;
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

import ad.manager.AdManager2;
import ads.interstitial.AdSdkInitializer;
import ads.interstitial.TaskRouter;
import app.ads.manager.AdController;
import app.ads.manager.core.AdDispatcher;
import app.ads.manager.core.AdType;

/**
 * The engine's ad calls as the host screen makes them: the ad source inits mediation, then the game's
 * reward video slot is loaded through the platform adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAdCallsTest {

    @After
    public void tearDown() {
        AdCalls.adapter.onDestroy();
        AdManager2.getManager().ads.clear();
    }

    /** Presses the host screen's button for one of the engine's calls and lets the main looper run. */
    public static void click(GameActivity host, String label) {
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

    // The game's ad facade, started with the host's activity before the game sent any slot, finds the
    // video slot that a later call sends: ready once it is loaded
    @Test
    public void facadeFindsAVideoSlotSentAfterItsStart() {
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        AdController.adDispatcher = new AdDispatcher();
        AdManager2.getManager().ads.clear();
        GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        click(host, "Ads: ad source (mediation init)");
        click(host, "Reward video: load");
        assertTrue(AdController.canShowAd(AdType.Video));
    }
}
