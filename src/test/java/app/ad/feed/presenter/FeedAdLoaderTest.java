/*
 * Calls FeedAd.load, expects the real request to fail, then hands a locally built ad with a cached
 * video to the loader's dispatchAdInfo. It waits until the picture and the video have local paths.
 * registerInteraction on a visible container then shows the ad, while building its view fails with
 * 3001, so getAdView stays null. destroy releases the ad at the end.
 */
package app.ad.feed.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;

// The feed ad through the SDK's public FeedAd: load with its picture and video cached, show;
// its view's layout is named by a hidden string, so building the view ends in onRenderFail(3001).
@RunWith(RobolectricTestRunner.class)
public class FeedAdLoaderTest {
    final List<String> calls = new CopyOnWriteArrayList<>();
    final FeedAd.FeedLoadListener loadListener = new FeedAd.FeedLoadListener() {
        @Override
        public void onAdRequestSuccess() {
            calls.add("requested");
        }

        @Override
        public void onAdResourceCached() {
            calls.add("cached");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            calls.add("loadFailed " + errorCode);
        }
    };
    /**
     * The video callbacks record nothing, since no video plays once the view fails to build.
     */
    final FeedAd.FeedInteractionListener listener = new FeedAd.FeedInteractionListener() {
        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoResume() {
        }

        @Override
        public void onRenderFail(int code, String msg) {
            calls.add("renderFail " + code);
        }
    };

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
    }

    @Test
    public void loadsCachesShowsAndStopsAtTheHiddenLayout() throws Exception {
        FeedAd feedAd = new FeedAd();
        feedAd.load("unit-1", loadListener);
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        // Only the failure is checked, not its code; the list is cleared so the dispatched ad's
        // callbacks start at index 0.
        assertTrue(calls.get(0), calls.get(0).startsWith("loadFailed "));
        calls.clear();

        BaseAdInfo ad = TestAds.webAd(961, null);
        ad.videoUrl = "http://127.0.0.1/ad/961.mp4";
        // The video is put in the cache first, so that dispatching the ad can give it a local
        // video path and report cached.
        TestAds.cache(ad.videoUrl);
        feedAd.loader.dispatchAdInfo(ad);
        assertTrue(TestAds.waitFor(() -> calls.contains("cached")));
        // The request success is heard before the resources are cached.
        assertEquals("requested", calls.get(0));
        assertNotNull(ad.getImgLocalPath());
        assertNotNull(ad.getVideoLocalPath());

        FrameLayout container = TestAds.visibleContainer();
        // The container's context is used as the Activity, which holds only because
        // visibleContainer builds it on one.
        feedAd.registerInteraction((Activity) container.getContext(), container, listener);
        assertTrue(TestAds.waitFor(() -> calls.contains("show")));

        // The failed build leaves no ad view, which matches the renderFail 3001 recorded with it.
        assertNull(feedAd.getAdView());
        assertTrue(calls.contains("renderFail 3001"));
        feedAd.destroy();
    }
}
