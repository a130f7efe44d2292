/*
 * Calls NativeAd.load, expects the real request to fail, then passes a locally built ad to the
 * loader's handleAds and checks the NativeAdData handed to the load listener. Next, it swaps the
 * presenter's tracker for one that records event names, binds a sized view in a visible container,
 * and waits for the show and its VIEW report. A click on the view must then report CLICK, call the
 * listener, and lead to a WebViewActivity being started.
 */
package adsdk.core.common.internal.impl.template.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;
import app.analytics.AdMonitorReporter;

// The native ad through the SDK's public NativeAd: load, the data it hands out, the bound view's
// show and click.
@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Filled in by onAdLoadSuccess; read only after the success has been recorded.
     */
    NativeAdData data;

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
    }

    @Test
    public void loadsBindsShowsAndClicks() throws Exception {
        NativeAd nativeAd = new NativeAd();
        NativeAd.NativeAdLoadListener loadListener = new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData adData) {
                data = adData;
                calls.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                calls.add("loadFailed " + errorCode);
            }
        };
        // The test checks only that the first answer is a failure, not its code, and clears the
        // list so the locally given ad starts from empty.
        nativeAd.load("unit-1", loadListener);
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        assertTrue(calls.get(0), calls.get(0).startsWith("loadFailed "));
        calls.clear();

        BaseAdInfo ad = TestAds.webAd(951, null);
        ad.title = "title 951";
        ad.appName = "shop";
        // The success callback has run by the time handleAds returns, since calls is read with no
        // wait.
        nativeAd.loader.handleAds(Collections.singletonList(ad));
        assertEquals("loaded", calls.get(0));
        assertEquals("title 951", data.getTitle());
        // The description comes from TestAds.webAd, which sets it from the id; only the title and
        // app name are set here.
        assertEquals("summary 951", data.getDesc());
        assertNull(data.getAppName()); // the app's elements are shown only when the ad says so

        // Replaced after the load but before registerAdView, so the VIEW and CLICK reports from
        // the bound view are caught; only reportEvent is overridden.
        nativeAd.loader.presenter.eventTracker = new AdMonitorReporter<BaseAdInfo>(RuntimeEnvironment.getApplication(), "test") {
            @Override
            public void reportEvent(AdEvent event, BaseAdInfo adInfo) {
                calls.add(event.name());
            }
        };
        FrameLayout container = TestAds.visibleContainer();
        View adView = new View(container.getContext());
        // The view gets a nonzero size inside the visible container, the setting in which the show
        // is awaited.
        container.addView(adView, new FrameLayout.LayoutParams(200, 100));
        nativeAd.registerAdView(adView, new NativeAd.NativeAdInteractionListener() {
            @Override
            public void onAdClick() {
                calls.add("click");
            }

            @Override
            public void onAdShow() {
                calls.add("show");
            }
        });
        assertTrue(TestAds.waitFor(() -> calls.contains("show")));
        assertTrue(calls.contains("VIEW"));

        // performClick runs the click handling the SDK put on the view, and CLICK and click are
        // checked straight after with no wait.
        adView.performClick();
        assertTrue(calls.contains("CLICK"));
        assertTrue(calls.contains("click"));
        // The landing page is started later, so the test polls; peek leaves the intent in the
        // queue.
        assertTrue(TestAds.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }
}
