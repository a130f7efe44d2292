package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.splash.SplashAdAdapter;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdConfig;
import ad.manager.AdEventType;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdSessionManager;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import app.lifecycle.ActivityTracker;
import app.lifecycle.bootstrap.AppContext;

/**
 * The mediation ad formats, started as the game starts them: through the platform adapter
 * (SplashAdAdapter, registered with AdManager2) into TaskRouter and its managers. Ad types are
 * hidden strings, so each step gives the ad the token that its branch compares with.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdsTest {

    static final String INDEX = HexDecryptUtils.decrypt(new byte[]{}, 207);
    static final String TYPE = HexDecryptUtils.decrypt(new byte[]{}, 10);
    static final String UNIT = Base64DecryptUtils.decrypt(new byte[]{}, 14);
    // the app id key of the ad source config
    static final String APP_ID = HexDecryptUtils.decrypt(new byte[]{}, 28);

    Activity activity;
    SplashAdAdapter adapter;
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityTracker.getInstance().registered = false;
        ActivityTracker.getInstance().register(RuntimeEnvironment.getApplication());
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        SplashAdManager.instance = null;
        MiMoNewSdk.initialized = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SplashAdAdapter();
        adapter.init(activity);
        AdSessionManager.getSharedInstance().addListener(new AdSessionManager.AdStatusListener() {
            @Override
            public void onAdStatus(AdInfo adInfo, AdEventType eventType, AdErrorInfo errorInfo) {
                events.add(adInfo.getId() + ":" + eventType);
            }

            @Override
            public void onAdProgress(AdInfo adInfo, int state) {
            }

            @Override
            public void onAdLoaded(AdInfo adInfo) {
                events.add(adInfo.getId() + ":LOADED");
            }

            @Override
            public void onAdFinished(AdInfo adInfo) {
                events.add(adInfo.getId() + ":FINISHED");
            }
        });
    }

    @After
    public void tearDown() {
        adapter.onDestroy();
        AdManager2.getManager().ads.clear();
        AdSessionManager.getSharedInstance().listeners.clear();
    }

    static AdInfo ad(int index, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put(INDEX, String.valueOf(index));
        params.put(TYPE, type);
        params.put(UNIT, "unit-" + index);
        params.put("container", "slot" + index);
        return AdManager2.getManager().register(new AdInfo(params));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void loadSource(String appId) {
        AdConfig config = new AdConfig();
        config.config = new HashMap<>();
        config.config.put(APP_ID, appId);
        adapter.loadAdSource(config);
        idle();
    }

    // A load asked for before the mediation SDK is up waits; the SDK is initialised once
    // with the app id of the ad source and the waiting load then runs
    @Test
    public void mediationInitOnceThenQueuedLoadsRun() {
        AdInfo video = ad(1, Base64DecryptUtils.decrypt(new byte[]{}, 211));
        adapter.loadAD(video);
        assertEquals(1, TaskRouter.getInstance().pendingTasks.size());

        loadSource("app-1");
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
        assertTrue(TaskRouter.getInstance().pendingTasks.isEmpty());
        assertEquals(AdInfo.STATE_LOADED, video.getState());
        assertNotNull(TaskRouter.getInstance().shareHandler.ads.get(1));

        // a second source config does not init again
        loadSource("app-2");
        assertEquals(1, AdSdkInitializer.getInstance().pendingCount);
    }

    // A second init asked for before the first one has answered hears its success too
    @Test
    public void secondInitBeforeTheFirstAnswersHearsSuccess() {
        final List<String> answers = new ArrayList<>();
        for (final String caller : new String[]{"first", "second"}) {
            AdSdkInitializer.getInstance().init("app-1", new AdSdkInitializer.InitCallback() {
                @Override
                public void onSuccess() {
                    answers.add(caller);
                }

                @Override
                public void onFailed(int code) {
                    answers.add(caller + " failed");
                }
            });
        }
        idle();
        assertEquals(Arrays.asList("first", "second"), answers);
    }

    // The game's splash request made before the SDK is up waits and is loaded and shown once it is up
    @Test
    public void splashRequestBeforeInitRunsAfterInit() {
        adapter.openSplash("", "unit-9", "", "");
        idle();
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
        assertEquals(1, TaskRouter.getInstance().scrollHandler.ads.size());
        // the request's record has no index
        assertTrue(events.contains("-1:" + AdEventType.SHOWN));
    }

    // A failed init is reported as failed to the waiting loads, and a later source config retries
    @Test
    public void failedInitFailsWaitingLoadsAndCanBeRetried() {
        AdInfo video = ad(1, Base64DecryptUtils.decrypt(new byte[]{}, 211));
        adapter.loadAD(video);
        loadSource("");
        assertFalse(AdSdkInitializer.getInstance().isInitialized());
        assertEquals(AdInfo.STATE_FAILED, video.getState());
        assertTrue(events.contains("1:" + AdEventType.LOAD_FAILED));
        assertTrue(TaskRouter.getInstance().pendingTasks.isEmpty());
        assertFalse(TaskRouter.getInstance().loading);

        loadSource("app-1");
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
    }

    // A banner loads when shown, sits in a bottom container of the banner width, reports
    // shown and clicks, and the game's close removes it
    @Test
    public void bannerShownAtTheBottomClickedAndClosed() {
        loadSource("app-1");
        BannerAdManager banners = TaskRouter.getInstance().pageHandler;
        assertTrue(banners.adWidth > 0);

        AdInfo banner = ad(2, HexDecryptUtils.decrypt(new byte[]{}, 150));
        AdManager2.getManager().showAd(banner);
        idle();
        FrameLayout layout = banners.layouts.get(2);
        assertNotNull(layout.getParent());
        assertSame(activity, layout.getContext());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
        MMBannerAd loaded = banners.banners.get(2).ads.get(0);
        assertTrue(loaded.config.viewWidth > 0);
        assertEquals(loaded.config.viewWidth * 54 / 360, loaded.config.viewHeight);
        assertEquals(AdInfo.STATE_SHOWN, banner.getState());
        // "shown" is reported with the banner's slot
        assertEquals("unit-2", com.miui.zeus.mimo.sdk.server.api.BaseAdInfo.adInfoMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 231)));

        loaded.listener.onAdClicked();
        assertTrue(events.contains("2:" + AdEventType.CLICKED));

        banner.putExtra(TYPE, HexDecryptUtils.decrypt(new byte[]{}, 28));
        adapter.closeAD(banner);
        assertNull(layout.getParent());
        assertEquals(AdInfo.STATE_CLOSED, banner.getState());
    }

    // A full-screen interstitial loads, shows in the top activity half a second after the
    // show, and its close finishes and releases it
    @Test
    public void interstitialLoadsShowsAfterItsDelayAndCloses() {
        loadSource("app-1");
        AdInfo inter = ad(3, Base64DecryptUtils.decrypt(new byte[]{}, 126));
        adapter.loadAD(inter);
        idle();
        MMFullScreenInterstitialAd loaded = TaskRouter.getInstance().taskItemHandler.ads.get(3);
        assertNotNull(loaded);

        inter.putExtra(TYPE, HexDecryptUtils.decrypt(new byte[]{}, 60));
        adapter.openAD(inter, AdManager2.getManager().createAdListener(inter));
        idleFor(400);
        assertNull(loaded.shownIn);
        idleFor(200);
        assertSame(activity, loaded.shownIn);
        assertEquals(AdInfo.STATE_SHOWN, inter.getState());

        loaded.listener.onAdClosed(loaded);
        assertTrue(events.contains("3:FINISHED"));
        assertTrue(loaded.destroyed);
        assertNull(TaskRouter.getInstance().taskItemHandler.ads.get(3));
    }

    // Without a loaded ad the show is reported as failed
    @Test
    public void interstitialShowWithoutLoadFails() {
        loadSource("app-1");
        AdInfo inter = ad(3, HexDecryptUtils.decrypt(new byte[]{}, 60));
        adapter.openAD(inter, AdManager2.getManager().createAdListener(inter));
        assertTrue(events.contains("3:" + AdEventType.SHOW_FAILED));
    }

    // A splash loads in the activity with its timeout, shows, finishes when dismissed, and
    // its container is taken away
    @Test
    public void splashShowsFinishesAndRemovesItsContainer() {
        loadSource("app-1");
        AdInfo splash = ad(4, HexDecryptUtils.decrypt(new byte[]{}, 180));
        AdManager2.getManager().showAd(splash);
        FrameLayout container = SplashAdManager.getInstance().splashContainer;
        assertNotNull(container.getParent());
        idle();
        assertTrue(events.contains("4:" + AdEventType.SHOWN));
        assertTrue(events.contains("4:" + AdEventType.EXPOSED));

        idleFor(MMAdSplash.DISPLAY_MS);
        assertTrue(events.contains("4:" + AdEventType.CLOSED));
        assertTrue(events.contains("4:FINISHED"));
        assertNull(container.getParent());
    }

    // A splash with no activity to show in is reported as a load error
    @Test
    public void splashWithoutActivityIsALoadError() {
        loadSource("app-1");
        AdInfo splash = ad(4, HexDecryptUtils.decrypt(new byte[]{}, 180));
        TaskRouter.getInstance().reportHandler.showAd(splash, new ad.manager.AdViewBinder() {
            @Override
            public void bindView(View attachedView, String tag) {
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        });
        assertTrue(events.contains("4:" + AdEventType.LOAD_FAILED));
        assertEquals("unit-4", SplashAdManager.getInstance().adId);
    }

    // A template ad loads into its content, renders when its view attaches, and its dismiss
    // closes the ad and releases the SDK ad
    @Test
    public void templateLoadsRendersOnAttachAndDismisses() {
        loadSource("app-1");
        AdInfo template = ad(5, HexDecryptUtils.decrypt(new byte[]{}, 244));
        adapter.loadAD(template);
        idle();
        MutableAdContent content = template.content;
        assertNotNull(content);
        assertNotNull(content.getBitmap());
        MMTemplateAd loaded = (MMTemplateAd) content.getData();

        FrameLayout view = new FrameLayout(activity);
        content.attachVideoView(new AdLayout(new AdLayout.Builder(view)), new ArrayList<View>(), null);
        idle();
        assertNotNull(loaded.listener);

        loaded.listener.onAdDismissed();
        idle();
        assertEquals(AdInfo.STATE_CLOSED, template.getState());
        assertTrue(loaded.destroyed);
    }

    // A template ad loaded again under the same id after its dismiss renders again on attach
    @Test
    public void templateLoadedAgainAfterDismissRendersAgain() {
        loadSource("app-1");
        AdInfo template = ad(5, HexDecryptUtils.decrypt(new byte[]{}, 244));
        MMTemplateAd[] loaded = new MMTemplateAd[2];
        for (int i = 0; i < 2; i++) {
            adapter.loadAD(template);
            idle();
            loaded[i] = (MMTemplateAd) template.content.getData();
            template.content.attachVideoView(new AdLayout(new AdLayout.Builder(new FrameLayout(activity))), new ArrayList<View>(), null);
            idle();
            assertNotNull(loaded[i].listener);
            loaded[i].listener.onAdDismissed();
            idle();
        }
        assertNotSame(loaded[0], loaded[1]);
    }

    // A reward video is granted only after the reward or completion callback, then closed
    @Test
    public void rewardGrantedOnlyAfterRewardCallback() {
        loadSource("app-1");
        AdInfo video = ad(6, Base64DecryptUtils.decrypt(new byte[]{}, 211));
        adapter.loadAD(video);
        idle();
        MMRewardVideoAd loaded = TaskRouter.getInstance().shareHandler.ads.get(6);

        video.putExtra(TYPE, Base64DecryptUtils.decrypt(new byte[]{}, 143));
        adapter.openAD(video, AdManager2.getManager().createAdListener(video));
        idle();
        assertEquals(AdInfo.STATE_SHOWN, video.getState());
        loaded.listener.onAdReward(loaded, loaded.reward);
        loaded.listener.onAdClosed(loaded);
        assertTrue(events.indexOf("6:" + AdEventType.REWARDED) < events.indexOf("6:" + AdEventType.CLOSED));
        assertFalse(events.contains("6:" + AdEventType.SHOW_FAILED));
        assertNull(TaskRouter.getInstance().shareHandler.ads.get(6));
    }

    // A video closed before its reward or completion grants nothing
    @Test
    public void rewardVideoClosedEarlyIsAFailedShow() {
        loadSource("app-1");
        AdInfo video = ad(6, Base64DecryptUtils.decrypt(new byte[]{}, 211));
        adapter.loadAD(video);
        idle();
        MMRewardVideoAd loaded = TaskRouter.getInstance().shareHandler.ads.get(6);
        video.putExtra(TYPE, Base64DecryptUtils.decrypt(new byte[]{}, 143));
        adapter.openAD(video, AdManager2.getManager().createAdListener(video));
        idle();
        loaded.listener.onAdVideoSkipped(loaded);
        loaded.listener.onAdClosed(loaded);
        assertFalse(events.contains("6:" + AdEventType.REWARDED));
        assertTrue(events.contains("6:" + AdEventType.SHOW_FAILED));
        assertTrue(events.contains("6:" + AdEventType.CLOSED));
    }

    // A reward video or template load with no activity to load in is a load failure
    @Test
    public void loadWithoutActivityIsALoadFailure() {
        loadSource("app-1");
        ActivityTracker.getInstance().activities.clear();
        ActivityTracker.getInstance().currentActivity = null;
        adapter.loadAD(ad(6, Base64DecryptUtils.decrypt(new byte[]{}, 211)));
        adapter.loadAD(ad(5, HexDecryptUtils.decrypt(new byte[]{}, 244)));
        adapter.loadAD(ad(3, Base64DecryptUtils.decrypt(new byte[]{}, 126)));
        idle();
        assertTrue(events.contains("6:" + AdEventType.LOAD_FAILED));
        assertTrue(events.contains("5:" + AdEventType.LOAD_FAILED));
        assertTrue(events.contains("3:" + AdEventType.LOAD_FAILED));
        assertFalse(events.contains("6:" + AdEventType.SHOW_FAILED));
    }

    // A feed ad is routed to FeedAdManager, loaded, shown in the ad's container and closed
    @Test
    public void feedAdRoutedLoadedShownAndClosed() {
        loadSource("app-1");
        AdInfo feed = ad(7, Base64DecryptUtils.decrypt(new byte[]{}, 163));
        adapter.loadAD(feed);
        idle();
        FeedAdManager feeds = TaskRouter.getInstance().scrollHandler;
        MMTemplateAd loaded = feeds.ads.get(7);
        assertEquals(AdInfo.STATE_LOADED, feed.getState());

        feed.putExtra(TYPE, HexDecryptUtils.decrypt(new byte[]{}, 156));
        adapter.openAD(feed, AdManager2.getManager().createAdListener(feed));
        FrameLayout container = feeds.containers.get(7);
        assertSame(AdManager2.getManager().getContainer("slot7"), container.getParent());
        idle();
        assertEquals(AdInfo.STATE_SHOWN, feed.getState());

        feed.putExtra(TYPE, HexDecryptUtils.decrypt(new byte[]{}, 90));
        adapter.closeAD(feed);
        assertNull(container.getParent());
        assertTrue(loaded.destroyed);
        assertEquals(AdInfo.STATE_CLOSED, feed.getState());
    }

    // The game's own request (openSplash with a source) loads a feed ad and shows it when loaded
    @Test
    public void requestedFeedAdIsShownOnceLoaded() {
        loadSource("app-1");
        AdInfo feed = ad(8, "");
        adapter.openSplash(feed, "");
        idle();
        assertEquals(AdInfo.STATE_SHOWN, feed.getState());
        ViewGroup slot = AdManager2.getManager().getContainer("slot8");
        assertEquals(1, slot.getChildCount());
    }
}
