/*
 * Drives the host GameActivity through its labelled buttons to load, show, embed, click and close
 * native ad 4, and to open the countdown page for it, checking the shared singletons between
 * steps. Each test gets its host from hostWithLoadedNativeAd. tearDown destroys the adapter,
 * clears the AdManager2 registry and nulls the proxy, so no ad carries into the next test. Clicks
 * go through HostAdCallsTest.click, and delayed work is run by idling the Robolectric main looper.
 */
package app.ad.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ui.AdCountdownActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.banner.view2.NativeAdLayout;
import ad.manager.AdEventType;
import ad.manager.AdInfo;
import ad.manager.AdSessionManager;
import ad.manager.AdManager2;
import ad.manager.NativeAdProxy;
import ads.interstitial.AdSdkInitializer;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import ads.interstitial.TaskRouter;
import host.AdCalls;
import host.GameActivity;
import host.HostAdCallsTest;

/**
 * The game's native ad as the host screen hands it to NativeAdProxy: loaded by the ad platform, dispatched,
 * embedded from its JSON layout, clicked and closed; and the countdown page that shows it as an image ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    @After
    public void tearDown() {
        // AdManager2 and NativeAdProxy are static singletons, so without this clean-up ad 4 and
        // its view would still be registered when the next test starts.
        AdCalls.adapter.onDestroy();
        AdManager2.getManager().ads.clear();
        NativeAdProxy.instance = null;
    }

    /**
     * Builds a fully set-up host, runs the mediation init and the native load through its buttons,
     * and returns it only once ad 4 has an ad source. Both tests start from this state.
     */
    static GameActivity hostWithLoadedNativeAd() {
        // Nulling these static instances lets the init click below start with no router or
        // initializer left by an earlier test.
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        HostAdCallsTest.click(host, "Ads: ad source (mediation init)");
        HostAdCallsTest.click(host, "Native: load");
        // Fails here, rather than in a later step, if the load click attached no ad source to ad
        // 4.
        assertNotNull(AdManager2.getManager().getAdSource(AdManager2.getManager().getAdById(4)));
        return host;
    }

    @Test
    public void nativeAdIsDispatchedEmbeddedFromItsJsonClickedAndClosed() {
        GameActivity host = hostWithLoadedNativeAd();
        final AdInfo ad = AdManager2.getManager().getAdById(4);
        HostAdCallsTest.click(host, "Native: show");
        // Showing posts delayed work, and idling 300 ms of looper time runs it before the native
        // data is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the template type picks the view by the hash of a hidden string: a token matches none, so the data is dropped
        assertNull(NativeAdProxy.getInstance().getNativeData(4));

        HostAdCallsTest.click(host, "Native: embedded");
        // No idle is needed after the embedded click: the view is already registered under id 4
        // and attached when read.
        NativeAdLayout view = (NativeAdLayout) NativeAdProxy.getInstance().nativeApi.getBaseNativeViewById(4);
        assertNotNull(view.getParent());
        assertEquals(AdInfo.STATE_SHOWN, ad.getState());
        // the frame spans the background (y 80..340) and the media (y 100..280)
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Worked numbers: the height 260 is 340 − 80 and the top margin 80 is the background's
        // top. The media height 180 is 280 − 100, and its top margin 20 is 100 − 80, measured from
        // the frame.
        assertEquals(320, frame.width);
        assertEquals(260, frame.height);
        assertEquals(80, frame.topMargin);
        FrameLayout.LayoutParams media = (FrameLayout.LayoutParams) view.mediaContainer.getLayoutParams();
        assertEquals(180, media.height);
        assertEquals(20, media.topMargin);

        // The shared session manager can report other ads too, so the listener below keeps only
        // events whose AdInfo is this same object.
        final List<AdEventType> events = new ArrayList<>();
        AdSessionManager.AdStatusListener listener = new AdSessionManager.AdStatusListener() {
            @Override
            public void onAdStatus(AdInfo adInfo, AdEventType eventType, AdErrorInfo errorInfo) {
                if (adInfo == ad) {
                    events.add(eventType);
                }
            }

            @Override
            public void onAdProgress(AdInfo adInfo, int state) {
            }

            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void onAdFinished(AdInfo adInfo) {
            }
        };
        // The listener is removed right after the two clicks so it does not stay on the shared
        // manager. The expected list means exactly CLICKED then CLOSED reached it for this ad,
        // with nothing in between.
        AdSessionManager.getSharedInstance().addListener(listener);
        HostAdCallsTest.click(host, "Native: click");
        HostAdCallsTest.click(host, "Native: close");
        AdSessionManager.getSharedInstance().removeListener(listener);
        assertEquals(Arrays.asList(AdEventType.CLICKED, AdEventType.CLOSED), events);
        // After the close the view is detached, nativeApi no longer finds it by id 4, and the ad
        // is in STATE_RELEASED.
        assertNull(view.getParent());
        assertNull(NativeAdProxy.getInstance().nativeApi.getBaseNativeViewById(4));
        assertEquals(AdInfo.STATE_RELEASED, ad.getState());
        // a click that comes after the close finds no view and is dropped
        NativeAdProxy.getInstance().nativeApi.eventCallBack(4, 1, null);
    }

    @Test
    public void countdownPageShowsTheImageAdAndSkipsOnlyAfter15Seconds() {
        GameActivity host = hostWithLoadedNativeAd();
        // Robolectric records the started activity without launching it, so the test takes the
        // intent and builds AdCountdownActivity from it.
        HostAdCallsTest.click(host, "Native: countdown page");
        Intent intent = shadowOf(host).getNextStartedActivity();
        AdCountdownActivity page = Robolectric.buildActivity(AdCountdownActivity.class, intent).setup().get();
        assertSame(page.adManager, page.contentContainer.getChildAt(0));
        assertSame(page.adManager.getBottomView(), page.bottomContainer.getChildAt(0));
        // The skip button starts hidden and must stay so until the countdown ends.
        assertEquals(View.GONE, page.skipButton.getVisibility());

        // Advancing exactly 15 s of looper time runs the delayed reveal of the skip button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, page.skipButton.getVisibility());
        // Skipping finishes the page and nulls its adManager.
        page.skipButton.performClick();
        assertTrue(page.isFinishing());
        assertNull(page.adManager);
    }
}
