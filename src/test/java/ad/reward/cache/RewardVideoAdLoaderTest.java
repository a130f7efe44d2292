/*
 * Robolectric tests of the reward video flow through RewardVideoAd and its loader. Each load
 * callback appends a short word to calls, and the tests wait on that list through TestAds.waitFor.
 * Ads are handed straight to loader.handleLoadedAds, with their media URLs put in the asset cache
 * beforehand by TestAds.cache, so whether a load succeeds rests on caching those files. The last
 * test swaps in a downloader that fetches nothing and finishes downloads by hand through the cache
 * callback.
 */
package ad.reward.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;
import app.download.cache.AppCacheProxy;
import app.download.cache.CacheProxy;
import app.download.cache.Downloader;

// The reward video through the SDK's public RewardVideoAd, as its host calls it.
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoaderTest {
    /**
     * CopyOnWriteArrayList lets callbacks add entries from worker threads while the test thread
     * reads the list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final RewardVideoAd.RewardVideoLoadListener loadListener = new RewardVideoAd.RewardVideoLoadListener() {
        @Override
        public void onAdRequestSuccess() {
            calls.add("requested");
        }

        @Override
        public void onAdLoadSuccess() {
            calls.add("loaded");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            // The code is kept in the text, so a test can wait for one exact failure such as
            // "loadFailed 3000".
            calls.add("loadFailed " + errorCode);
        }
    };
    /**
     * Only onAdPresent is recorded; the other interaction callbacks stay empty because no test
     * checks them.
     */
    final RewardVideoAd.RewardVideoInteractionListener listener = new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onAdPresent() {
            calls.add("present");
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(String message) {
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onPicAdEnd() {
        }

        @Override
        public void onReward() {
        }

        @Override
        public void onVideoSkip() {
        }
    };

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
    }

    // the request ends in the failure callback (hidden address); an ad given locally has its picture,
    // icon, screenshots and video taken from the asset cache, loads, and shows in the SDK's reward screen
    @Test
    public void loadsAllMediaAndShows() throws Exception {
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        rewardVideoAd.loadAd("unit-1", loadListener);
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        assertTrue(calls.get(0), calls.get(0).startsWith("loadFailed "));
        // Clearing here leaves only the local ad's callbacks in calls, so index 0 below is its
        // first callback.
        calls.clear();

        // Builds an ad with id 931 and template "TEMPLATE_6". Its icon, video and both screenshots
        // are then cached so each can get a local path.
        BaseAdInfo ad = TestAds.webAd(931, "TEMPLATE_6");
        ad.iconUrl = "http://127.0.0.1/ad/931-icon.png";
        ad.videoUrl = "http://127.0.0.1/ad/931.mp4";
        ad.appScreenshotUrls = Arrays.asList("http://127.0.0.1/ad/931-s1.png", "http://127.0.0.1/ad/931-s2.png");
        for (String url : new String[]{ad.iconUrl, ad.videoUrl, ad.appScreenshotUrls.get(0), ad.appScreenshotUrls.get(1)}) {
            TestAds.cache(url);
        }
        // Handing the ad straight to the loader skips the request. It must report "requested"
        // before "loaded", which the check of calls.get(0) relies on.
        rewardVideoAd.loader.handleLoadedAds(Collections.singletonList(ad));
        assertTrue(TestAds.waitFor(() -> calls.contains("loaded")));
        assertEquals("requested", calls.get(0));
        assertNotNull(ad.getImgLocalPath());
        assertNotNull(ad.iconLocalPath);
        assertNotNull(ad.getVideoLocalPath());
        assertEquals(2, ad.appScreenshotsLocalPath.size());

        // showAd must start RewardVideoAdActivityNew from the activity that hosts the visible
        // container. Creating that activity from the started intent is what fires onAdPresent.
        Activity activity = (Activity) TestAds.visibleContainer().getContext();
        rewardVideoAd.showAd(activity, listener);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardVideoAdActivityNew.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(RewardVideoAdActivityNew.class, started).create();
        assertTrue(calls.contains("present"));
    }

    // a second load starts over: its screenshots must be cached again before it succeeds; here they
    // can't be downloaded, so it fails with 3000
    @Test
    public void secondLoadWaitsForItsOwnScreenshots() throws Exception {
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        // The listener is set on the loader directly because this first ad is not loaded through
        // loadAd.
        rewardVideoAd.loader.loadListener = loadListener;
        BaseAdInfo first = TestAds.webAd(932, "TEMPLATE_6");
        first.appScreenshotUrls = Collections.singletonList("http://127.0.0.1/ad/932-s1.png");
        TestAds.cache(first.appScreenshotUrls.get(0));
        rewardVideoAd.loader.handleLoadedAds(Collections.singletonList(first));
        assertTrue(TestAds.waitFor(() -> calls.contains("loaded")));

        // A second loadAd starts a new load. calls is cleared afterwards, so only the second ad's
        // outcome is checked.
        rewardVideoAd.loadAd("unit-1", loadListener);
        calls.clear();
        BaseAdInfo second = TestAds.webAd(933, "TEMPLATE_6");
        // The second ad's screenshot is not in the cache and its download fails. With no
        // screenshot cached, the load ends with code 3000 and never reports "loaded".
        second.appScreenshotUrls = Collections.singletonList("http://127.0.0.1:9/ad/933-s1.png");
        rewardVideoAd.loader.handleLoadedAds(Collections.singletonList(second));
        assertTrue(TestAds.waitFor(() -> calls.contains("loadFailed 3000")));
        assertFalse(calls.contains("loaded"));
    }

    // one cached screenshot is enough: a screenshot that fails while others are still downloading
    // does not fail the load, which succeeds once the last one ends; it succeeds once only, also
    // when its cache later finishes another download
    @Test
    public void oneCachedScreenshotIsEnoughAndLoadSucceedsOnce() throws Exception {
        RewardVideoAd rewardVideoAd = new RewardVideoAd();
        RewardVideoAdLoader loader = rewardVideoAd.loader;
        loader.loadListener = loadListener;
        // downloads are ended by hand
        final Map<String, String> destPaths = new HashMap<>();
        // The downloader only records each URL's destination path. downloaded() later writes the
        // file and fires the completion callback, so the test controls the order in which
        // downloads end.
        loader.mediaCache = new CacheProxy(AppCacheProxy.getInstance().backend, new Downloader() {
            @Override
            public void startDownload(String url, String destPath, boolean headerOnly, boolean debugLog) {
                destPaths.put(url, destPath);
            }
        });
        BaseAdInfo ad = TestAds.webAd(934, "TEMPLATE_6");
        ad.appScreenshotUrls = Arrays.asList("http://127.0.0.1/ad/934-s1.png",
                "http://127.0.0.1/ad/934-s2.png", "http://127.0.0.1/ad/934-s3.png");
        // templateType is set by hand because cacheAdMedia is called directly here rather than
        // through handleLoadedAds.
        loader.templateType = RewardTemplateType.typeOf(ad);
        loader.cacheAdMedia(ad);

        CacheProxy cache = loader.mediaCache;
        // Order matters here. Screenshot 1 fails while the others are pending, screenshot 2
        // completes, and screenshot 3 fails last. With one of three cached, the load succeeds once
        // and keeps a single local screenshot path.
        cache.mCallback.onDownloadFailed(ad.appScreenshotUrls.get(0), 0);
        downloaded(cache, destPaths, ad.appScreenshotUrls.get(1));
        cache.mCallback.onDownloadFailed(ad.appScreenshotUrls.get(2), 0);
        // Idling the main looper runs the callbacks posted to it, so the assert sees the loaded
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("loaded"), calls);
        assertEquals(1, ad.appScreenshotsLocalPath.size());

        // An unrelated download finishing on the same cache must not fire the load listener again,
        // so calls still holds a single "loaded".
        cache.requestDownload("http://127.0.0.1/ad/934-other.png", false);
        downloaded(cache, destPaths, "http://127.0.0.1/ad/934-other.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("loaded"), calls);
    }

    static void downloaded(CacheProxy cache, Map<String, String> destPaths, String url) throws Exception {
        // A one-byte file at the destination the downloader was given stands in for a finished
        // download before the completion callback fires.
        try (FileOutputStream out = new FileOutputStream(destPaths.get(url))) {
            out.write(1);
        }
        cache.mCallback.onDownloadComplete(url, false);
    }
}
