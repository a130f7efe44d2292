/*
 * Tests for the AdManager2 and AdSessionManager singletons. Game ad JSON is parsed into AdInfo
 * records kept by id. Showing an ad passes it to a registered AdPlatform, which here only records
 * the AdInfo and the AdViewBinder it receives. Status changes reach the AdStatusListeners added to
 * the shared session. Because both managers are singletons, tearDown empties platforms, ads,
 * listeners and the pending ad after each test, so one test's registrations cannot leak into the
 * next.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import app.lifecycle.ActivityTracker;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {

    // The game keys an ad's index as the code reads it (a hidden key, so its token here)
    static final String INDEX = HexDecryptUtils.decrypt(new byte[]{}, 207);
    /**
     * The type key is built the same way as INDEX, and ad() uses both as JSON field names.
     */
    static final String TYPE = HexDecryptUtils.decrypt(new byte[]{}, 10);

    /**
     * The two lists fill in step, so opened.get(i) and binders.get(i) come from the same openAD
     * call.
     */
    final List<AdInfo> opened = new ArrayList<>();
    final List<AdViewBinder> binders = new ArrayList<>();
    final AdManager2.AdPlatform platform = new AdManager2.AdPlatform() {
        @Override
        public void openAD(AdInfo adInfo, AdViewBinder binder) {
            opened.add(adInfo);
            binders.add(binder);
        }

        @Override
        public void loadAD(AdInfo adInfo) {
        }

        @Override
        public void closeAD(AdInfo adInfo) {
        }
    };

    @After
    public void tearDown() {
        AdManager2.getManager().platforms.clear();
        AdManager2.getManager().ads.clear();
        AdSessionManager.getSharedInstance().listeners.clear();
        AdSessionManager.getSharedInstance().pendingAd = null;
    }

    /**
     * Builds one ad object with the index as a string, type "banner" and the given container. For
     * example, ad(3, "a") gives index "3" and container "a", which the manager reads back as id 3.
     */
    static String ad(int index, String container) {
        return "{\"" + INDEX + "\":\"" + index + "\",\"" + TYPE + "\":\"banner\",\"container\":\"" + container + "\"}";
    }

    // The game's ad list becomes records kept by id; a bad list gives none
    @Test
    public void adListFromTheGameIsKeptById() {
        // Two objects in a JSON array give two records in list order, so list.get(1) is the ad
        // with id 4.
        List<AdInfo> list = AdManager2.getManager().parseAdList("[" + ad(3, "a") + "," + ad(4, "b") + "]");
        assertEquals(2, list.size());
        assertSame(list.get(1), AdManager2.getManager().getAdById(4));
        assertEquals("banner", AdManager2.getManager().getAdById(3).getType());

        // the same ad sent again updates the kept record
        List<AdInfo> again = AdManager2.getManager().parseAdList(ad(3, "c"));
        // Parsing an id that is already kept returns the same AdInfo instance with its fields
        // updated, not a new record. That is why the container seen through list.get(0) changes
        // from "a" to "c".
        assertSame(list.get(0), again.get(0));
        assertEquals("c", list.get(0).getContainerName());

        // Text that is not JSON yields an empty list, and id 5 was never parsed, so it has no
        // record.
        assertTrue(AdManager2.getManager().parseAdList("not json").isEmpty());
        assertNull(AdManager2.getManager().getAdById(5));
    }

    // The ad is handed to the platform with a binder that puts its view into the ad's container on
    // the activity in front; closing the ad reaches the session's listeners
    @Test
    public void shownAdGoesToThePlatformAndItsCloseReachesListeners() {
        // setup() takes the activity through create, start and resume, so it is the activity in
        // front when the ad is shown.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdManager2.getManager().registerPlatform(platform);
        final List<Object> seen = new ArrayList<>();
        AdSessionManager.getSharedInstance().addListener(new AdSessionManager.AdStatusListener() {
            @Override
            public void onAdStatus(AdInfo adInfo, AdEventType eventType, AdErrorInfo errorInfo) {
                seen.add(eventType);
            }

            @Override
            public void onAdProgress(AdInfo adInfo, int state) {
                seen.add(state);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo) {
            }

            @Override
            public void onAdFinished(AdInfo adInfo) {
            }
        });

        // With an activity in front, showing goes straight to openAD, exactly once. The id, 7, is
        // read from the index field.
        AdManager2.getManager().showAdFromString(ad(7, "bottom"));
        assertEquals(1, opened.size());
        assertEquals(7, opened.get(0).getId());

        View adView = new View(controller.get());
        // Binding creates the container named "bottom" and adds it to the activity's content view.
        // So the view's parent is that container, and the container's parent is
        // android.R.id.content.
        binders.get(0).bindView(adView, null);
        FrameLayout container = AdManager2.getManager().getContainer("bottom");
        assertSame(container, adView.getParent());
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertSame(content, container.getParent());
        assertSame(controller.get(), binders.get(0).getActivity());

        // onClosed reports CLOSED through onAdStatus and STATE_CLOSED through onAdProgress. seen
        // holds both kinds of value, hence its List<Object> type.
        opened.get(0).onClosed();
        assertTrue(seen.contains(AdEventType.CLOSED));
        assertTrue(seen.contains(AdInfo.STATE_CLOSED));
        // Taking the activity through pause, stop and destroy is what lets the manager drop that
        // activity's container, which the next check relies on.
        controller.pause().stop().destroy();
        // the finished activity's container is let go
        assertFalse(AdManager2.getManager().containers.containsKey("bottom"));
    }

    // With no activity in front the ad waits, and is shown when one has the focus
    @Test
    public void adWaitsForAnActivity() {
        ActivityTracker.getInstance().currentActivity = null; // earlier tests may leave theirs current
        AdManager2.getManager().registerPlatform(platform);
        // With no current activity the platform is not called; the ad is parked in pendingAd
        // instead.
        AdManager2.getManager().showAdFromString(ad(9, "top"));
        assertTrue(opened.isEmpty());
        assertNotNull(AdSessionManager.getSharedInstance().pendingAd);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // checkPendingAd is called directly once the new activity is set up, and it opens the
        // parked ad with its id, 9.
        AdSessionManager.getSharedInstance().checkPendingAd();
        assertEquals(1, opened.size());
        assertEquals(9, opened.get(0).getId());
        controller.pause().stop().destroy();
    }

    // A failure's code and message reach the listener as an AdErrorInfo
    @Test
    public void loadFailureCarriesItsCode() {
        // The list keeps only LOAD_FAILED errors, in call order, so index 0 belongs to onFailed
        // and index 1 to onLoadError.
        final List<AdErrorInfo> errors = new ArrayList<>();
        AdSessionManager.getSharedInstance().addListener(new AdSessionManager.AdStatusListener() {
            @Override
            public void onAdStatus(AdInfo adInfo, AdEventType eventType, AdErrorInfo errorInfo) {
                if (eventType == AdEventType.LOAD_FAILED) {
                    errors.add(errorInfo);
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
        });
        AdInfo info = AdManager2.getManager().parseAdList(ad(11, "x")).get(0);
        // The code text "2002" becomes error code 2002. The next call's "oops" is not a number, so
        // its code falls back to -1. Either failure leaves the record in STATE_FAILED.
        info.onFailed("load", "", "2002", "no fill");
        info.onLoadError("load", "", "oops", "bad code");
        assertEquals(2, errors.size());
        assertEquals(2002, errors.get(0).getErrorCode());
        assertEquals(-1, errors.get(1).getErrorCode());
        assertEquals(AdInfo.STATE_FAILED, info.getState());
    }
}
