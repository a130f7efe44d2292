package ad.splash.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;

// The splash through the SDK's public SplashAd, as its host calls it.
@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest {
    final List<String> calls = new CopyOnWriteArrayList<>();
    final SplashAd.SplashAdListener listener = new SplashAd.SplashAdListener() {
        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdDismissed() {
            calls.add("dismissed");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            calls.add("loadFailed " + errorCode);
        }

        @Override
        public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onAdRenderFailed() {
            calls.add("renderFailed");
        }
    };

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
    }

    // the request ends in the failure callback (hidden address); an ad given locally renders the SDK's
    // splash template in the container, counts down its skip seconds and dismisses itself after 5 s
    @Test
    public void loadsRendersCountsDownAndDismisses() throws Exception {
        FrameLayout container = TestAds.visibleContainer();
        SplashAd splashAd = new SplashAd();
        splashAd.loadAndShow(container, "unit-1", listener);
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        assertTrue(calls.get(0), calls.get(0).startsWith("loadFailed "));
        calls.clear();

        BaseAdInfo ad = TestAds.webAd(921, null);
        splashAd.loader.handleAdList(Collections.singletonList(ad));
        assertTrue(TestAds.waitFor(() -> calls.contains("show")));
        assertEquals("loaded", calls.get(0));
        assertTrue(container.getChildAt(0) instanceof EventRecordRelativeLayout);
        SplashAdController controller = splashAd.loader.presenter;
        assertTrue(TestAds.waitFor(() -> controller.countdown < 5));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAdController.DISPLAY_TIMEOUT));
        assertTrue(calls.contains("dismissed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, container.getChildCount());
    }

    // without a container the render fails and the listener hears it (it is set before the checks)
    @Test
    public void renderWithoutContainerTellsTheListener() {
        new SplashAdController().render(new BaseAdInfo(), null, listener);
        assertEquals("loadFailed 3001", calls.get(0));
    }
}
