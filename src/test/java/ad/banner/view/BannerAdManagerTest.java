package ad.banner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;
import ad.banner.BannerAdView;
import ad.banner.BannerAdView2;
import app.analytics.AdTouchPoints;

// The banner through the SDK's public BannerAd, as its host calls it.
@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    final List<String> calls = new CopyOnWriteArrayList<>();
    final BannerAd.BannerLoadListener loadListener = new BannerAd.BannerLoadListener() {
        @Override
        public void onBannerAdLoadSuccess() {
            calls.add("loaded");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            calls.add("loadFailed " + errorCode);
        }
    };
    final BannerAd.BannerInteractionListener listener = new BannerAd.BannerInteractionListener() {
        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdDismiss() {
            calls.add("dismiss");
        }

        @Override
        public void onRenderSuccess() {
            calls.add("rendered");
        }

        @Override
        public void onRenderFail(int code, String msg) {
            calls.add("renderFail " + code);
        }
    };
    Activity activity;
    FrameLayout container;

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
        container = TestAds.visibleContainer();
        activity = (Activity) container.getContext();
    }

    // the request is built and sent; the ad server's address is hidden, so the load ends in the failure callback
    @Test
    public void loadEndsInTheFailureCallback() throws Exception {
        new BannerAd().loadAd("unit-1", loadListener);
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        assertTrue(calls.get(0), calls.get(0).startsWith("loadFailed "));
    }

    // an ad given locally (picture cached) loads; the legacy-template view's parts are found by hidden
    // names, so its render ends in onRenderFail(3000); shown, the banner reports VIEW, a click goes to the
    // landing page, the close button dismisses it and empties the container
    @Test
    public void legacyBannerLoadsShowsClicksAndCloses() throws Exception {
        BannerAd bannerAd = new BannerAd();
        bannerAd.manager.loadListener = loadListener;
        BaseAdInfo ad = TestAds.webAd(901, "mimo_banner_template");
        bannerAd.manager.handleLoadedAds(Collections.singletonList(ad));
        assertTrue(TestAds.waitFor(() -> calls.contains("loaded")));
        assertNotNull(ad.getImgLocalPath());

        bannerAd.showAd(activity, container, 1f, listener);
        assertTrue(TestAds.waitFor(() -> calls.contains("renderFail 3000")));

        BannerAdPresenter presenter = bannerAd.manager.feedLoader;
        BannerAdView view = new BannerAdView(activity);
        presenter.onShown(view);
        assertTrue(TestAds.waitFor(() -> calls.contains("show")));
        assertTrue(calls.contains("rendered"));
        assertEquals(view, container.getChildAt(0));

        // (click areas are tagged under a hidden id name, so a click has no area: it opens the ad as a whole)
        presenter.onBannerClick(view, new AdTouchPoints());
        assertTrue(calls.contains("click"));
        assertTrue(TestAds.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName());
        }));

        presenter.onButtonClick();
        assertTrue(calls.contains("dismiss"));
        assertEquals(0, container.getChildCount());
    }

    // the new-template banner inflates the SDK's template; without its picture it ends in onRenderFail(3000)
    @Test
    public void newTemplateBannerRendersShowsClicksAndCloses() throws Exception {
        BaseAdInfo ad = TestAds.webAd(902, "TEMPLATE_2");
        BannerAd bannerAd = new BannerAd();
        bannerAd.manager.loadedAd = ad;
        bannerAd.showAd(activity, container, 1f, listener);
        assertTrue(TestAds.waitFor(() -> calls.contains("renderFail 3000")));

        // shown, the new-template banner reports VIEW; it clicks and closes like the legacy one
        BannerPresenter presenter = bannerAd.manager.templateLoader;
        BannerAdView2 view = new BannerAdView2(activity);
        presenter.onShown(view);
        assertTrue(TestAds.waitFor(() -> calls.contains("show")));
        assertEquals(view, container.getChildAt(0));
        presenter.onBannerClicked(view, new AdTouchPoints());
        assertTrue(calls.contains("click"));
        presenter.onCloseClick();
        assertTrue(calls.contains("dismiss"));
        assertEquals(0, container.getChildCount());
    }

    // carousel: a hidden banner doesn't refresh but keeps its turn; a visible one asks for a new ad
    @Test
    public void carouselWaitsWhileHiddenAndRefreshesWhenVisible() throws Exception {
        BannerAdManager manager = new BannerAd().manager;
        manager.loadedAd = TestAds.webAd(903, "TEMPLATE_2");
        manager.remainingRefreshCount = 2;
        manager.refreshInterval = 60_000;
        manager.refreshRunnable.run();
        assertEquals(2, manager.remainingRefreshCount);
        assertTrue(manager.mainHandler.hasCallbacks(manager.refreshRunnable));

        manager.templateLoader.bannerContainer = container;
        manager.refreshRunnable.run();
        assertEquals(1, manager.remainingRefreshCount);
        assertTrue(manager.mainHandler.hasCallbacks(manager.refreshRunnable));
        manager.destroy();
        assertFalse(manager.mainHandler.hasCallbacks(manager.refreshRunnable));
    }

    // an empty answer fails the load through the listener on the main thread, as its other callbacks come
    @Test
    public void emptyLoadFailsOnTheMainThread() throws Exception {
        final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        BannerAdManager manager = new BannerAd().manager;
        manager.loadListener = new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        };
        manager.handleLoadedAds(Collections.<BaseAdInfo>emptyList());
        assertTrue(TestAds.waitFor(() -> !onMainThread.isEmpty()));
        assertTrue(onMainThread.get(0));
    }

    // a refreshed ad whose picture is still downloading is shown when the download completes; its
    // listener then leaves the asset cache
    @Test
    public void refreshShowsTheAdOnceItsPictureIsDownloadedAndStopsListening() throws Exception {
        BannerAdManager manager = new BannerAd().manager;
        manager.loadedAd = TestAds.webAd(904, "TEMPLATE_2");
        BaseAdInfo next = TestAds.webAd(905, "TEMPLATE_2");
        next.assetImageUrl = "http://127.0.0.1/ad/905-next.png";
        // (the picture is being downloaded already, for an earlier request)
        manager.imageCache.urlCache.add(next.assetImageUrl);
        int listeners = manager.imageCache.listeners.size();
        manager.refreshAdImage(next);
        TestAds.cache(next.assetImageUrl);
        assertSame(next, manager.currentAd);
        assertNotNull(next.getImgLocalPath());
        assertEquals(listeners, manager.imageCache.listeners.size());
    }

    // a picture that can't be decoded ends in the view's load failure, not in a blank banner shown
    @Test
    public void undecodablePictureFailsTheBannerView() throws Exception {
        BannerAdView view = new BannerAdView(activity);
        view.adInfo = TestAds.webAd(906, "mimo_banner_template");
        view.pictureView = new ImageView(activity);
        view.admarkView = new TextView(activity);
        view.setViewListener(new BannerAdView.BannerListener() {
            @Override
            public void onLoadFailed() {
                calls.add("viewLoadFailed");
            }

            @Override
            public void onButtonClick() {
            }

            @Override
            public void onBannerClick(View v, AdTouchPoints touchInfo) {
            }

            @Override
            public void onShown(BannerAdView bannerView) {
                calls.add("viewShown");
            }
        });
        // (decoding a missing file gives null, as on a device)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ReflectionHelpers.callInstanceMethod(view, "setImage",
                ReflectionHelpers.ClassParameter.from(String.class, "/no/such/picture.png"));
        assertTrue(TestAds.waitFor(() -> !calls.isEmpty()));
        assertEquals(Collections.singletonList("viewLoadFailed"), calls);
    }
}
