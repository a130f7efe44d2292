package ad.interstitial.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;

// The interstitial through the SDK's public InterstitialAd, as its host calls it.
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
    final List<String> calls = new CopyOnWriteArrayList<>();
    final InterstitialAd.InterstitialAdLoadListener loadListener = new InterstitialAd.InterstitialAdLoadListener() {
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
            calls.add("loadFailed " + errorCode);
        }
    };
    final InterstitialAd.InterstitialAdInteractionListener listener = new InterstitialAd.InterstitialAdInteractionListener() {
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
        public void onRenderFail(int code, String msg) {
            calls.add("renderFail " + code);
        }
    };

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
    }

    // the request goes out and ends in the failure callback (the ad server's address is hidden); an ad
    // given locally has its picture and app icon taken from the asset cache, loads, and shows
    @Test
    public void loadsFromTheCacheAndShows() throws Exception {
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loadAd("unit-1", loadListener);
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        assertTrue(calls.get(0), calls.get(0).startsWith("loadFailed "));
        calls.clear();

        BaseAdInfo ad = TestAds.webAd(911, "TEMPLATE_GH");
        ad.iconUrl = "http://127.0.0.1/ad/911-icon.png";
        TestAds.cache(ad.iconUrl);
        interstitialAd.loader.processAds(Collections.singletonList(ad));
        assertTrue(TestAds.waitFor(() -> calls.contains("loaded")));
        assertEquals("requested", calls.get(0));
        assertNotNull(ad.getImgLocalPath());

        Activity activity = (Activity) TestAds.visibleContainer().getContext();
        interstitialAd.show(activity, listener);
        assertEquals("show", calls.get(calls.size() - 1));
    }

    // an ad whose picture can't be cached (downloads stop at the hidden HTTP method) fails with 3000
    @Test
    public void uncachedPictureFailsTheLoad() throws Exception {
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loader.loadListener = loadListener;
        BaseAdInfo ad = new BaseAdInfo();
        ad.id = 912;
        ad.templateType = "TEMPLATE_GH";
        ad.assetImageUrl = "http://127.0.0.1:9/ad/912.png";
        interstitialAd.loader.processAds(Collections.singletonList(ad));
        assertTrue(TestAds.waitFor(() -> calls.contains("loadFailed 3000")));
    }

    // a video ad whose picture is cached but whose video can't be fails with 3000 as well
    @Test
    public void uncachedVideoFailsTheLoad() throws Exception {
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loader.loadListener = loadListener;
        BaseAdInfo ad = TestAds.webAd(913, "TEMPLATE_GH");
        ad.videoUrl = "http://127.0.0.1:9/ad/913.mp4";
        interstitialAd.loader.processAds(Collections.singletonList(ad));
        assertTrue(TestAds.waitFor(() -> calls.contains("loadFailed 3000")));
    }
}
