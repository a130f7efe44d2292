/*
 * Builds each native ad view over an ad whose content is filled with a title, a description and a
 * 64×40 cover bitmap, then shows it through the listener the shared AdManager2 creates for that
 * ad. It checks that the view is attached in STATE_SHOWN, and that its own close control detaches
 * it, calls the close listener and leaves the ad in STATE_RELEASED. ad() registers and loads the
 * ad, show() wires the close flag, loads the view and drains the main looper, and
 * assertShownThenClosedBy() checks both ends. Other cases cover placement from config values,
 * configs that leave the view unattached, and the width of a host container. AdManager2 is
 * process-wide, so its ad registry is emptied after every test.
 */
package ad.banner.view2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ex.sqdzz.mig.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.layout.banner.AdContent;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import app.ad.view.base.BaseAdView;
import app.ad.view.base.CloseListener;

/**
 * Each native ad view as NativeAdManager makes it for an ad whose content the ad SDK filled (a cover image,
 * texts), shown through the ad's binder as NativeAdManager.show does, then closed by its own button.
 * The view-choosing keys are hidden strings, so the views are made here as its branches make them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {

    /**
     * Taken through setup(), so the activity is created, started and resumed before any ad view is
     * built on it.
     */
    Activity activity;
    /**
     * Set by the close listener that show() installs. A test that shows two views resets it by
     * hand before the second view.
     */
    boolean closed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(host.GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // AdManager2 is a singleton, so without this the ads registered by one test would still be
        // registered in the next.
        AdManager2.getManager().ads.clear();
    }

    /**
     * Reads keyValues as key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException on
     * the last key. The content is filled before onContentLoaded, so every view finds a title, a
     * description and a cover to render.
     */
    static AdInfo ad(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        // Put first so that a KEY_INDEX pair in keyValues replaces it, as the unsized overlay case
        // does with 31.
        params.put(AdInfo.KEY_INDEX, "30");
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AdInfo info = AdManager2.getManager().register(new AdInfo(params));
        MutableAdContent content = new MutableAdContent(org.robolectric.RuntimeEnvironment.getApplication(), info);
        content.setTitle("Title");
        content.setDescription("Description");
        content.setCoverImage(Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888));
        info.onContentLoaded(content);
        return info;
    }

    <T extends BaseAdView> T show(T view) {
        view.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                closed = true;
            }
        });
        view.loadAd(AdManager2.getManager().createAdListener(view.adInfo));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * The close control is passed in because each view type exposes it differently: as a field, as
     * the last child of a layout, or by resource id.
     */
    void assertShownThenClosedBy(BaseAdView view, android.view.View closeButton) {
        assertNotNull(view.getParent());
        assertEquals(AdInfo.STATE_SHOWN, view.adInfo.getState());
        closeButton.performClick();
        assertNull(view.getParent());
        assertTrue(closed);
        assertEquals(AdInfo.STATE_RELEASED, view.adInfo.getState());
    }

    @Test
    public void overlayAdIsSizedFromItsConfigAndClosesOnItsButton() {
        // With the values 300, 200, 10 and 40, the params come out 300 wide and 200 high, with a
        // left margin of 10 and a top margin of 40. The ad also reports 300 under a further key,
        // and the cover sits as the media view's single child.
        AdInfo info = ad("~33", "300", "~11", "200", "~88", "10", "#50", "40");
        AdOverlayView view = show(new AdOverlayView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(info)));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(200, lp.height);
        assertEquals(40, lp.topMargin);
        assertEquals(10, lp.leftMargin);
        assertEquals("300", info.getParam("~172"));
        assertEquals(1, view.mediaView.getChildCount());
        assertShownThenClosedBy(view, view.closeButton);

        // a top margin below the screen is reported and the ad is not shown
        AdInfo off = ad("~33", "300", "~11", "200", "~88", "10", "#50", "100000");
        AdOverlayView hidden = show(new AdOverlayView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(off)));
        // Not closeable and without a parent: the view was never added, so it has nothing to
        // close.
        assertFalse(hidden.closeable);
        assertNull(hidden.getParent());

        // so is one whose config lacks its width
        AdInfo unsized = ad(AdInfo.KEY_INDEX, "31", "~11", "200", "~88", "10", "#50", "40");
        // The pairs also replace the default index with 31; otherwise the checks are the same as
        // in the off-screen case.
        AdOverlayView noWidth = show(new AdOverlayView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(unsized)));
        assertFalse(noWidth.closeable);
        assertNull(noWidth.getParent());
    }

    @Test
    public void smallFramedAdIsPlacedByItsRect() {
        // The values 12, 24, 200 and 150 come out as left 12, top 24, width 200 and height 150,
        // while the media container alone is 240 high.
        AdInfo info = ad("#177", "12", "~66", "24", "#232", "200", "#147", "150");
        NativeBannerView view = show(new NativeBannerView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(info)));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(200, lp.width);
        assertEquals(150, lp.height);
        assertEquals(12, lp.leftMargin);
        assertEquals(24, lp.topMargin);
        assertEquals(240, view.mediaContainer.getLayoutParams().height);
        // This view's close control is read as the last child of rootLayout.
        assertShownThenClosedBy(view, view.rootLayout.getChildAt(view.rootLayout.getChildCount() - 1));
    }

    @Test
    public void bannerStripAndBottomBannerShowTheCoverAndClose() {
        NativeAdView2 strip = show(new NativeAdView2(activity, (MutableAdContent) AdManager2.getManager().getAdSource(ad())));
        assertTrue(strip.mediaView.getChildCount() > 0);
        assertShownThenClosedBy(strip, strip.closeButton);

        // Reset so that the bottom banner's close is checked on its own, not passed by the strip's
        // earlier close.
        closed = false;
        NativeAdView3 bottom = show(new NativeAdView3(activity, (MutableAdContent) AdManager2.getManager().getAdSource(ad())));
        assertTrue(bottom.adBanner.getChildCount() > 0);
        assertShownThenClosedBy(bottom, bottom.findViewById(R.id.cjv));
    }

    @Test
    public void templateBannerFillsTheStripBesideItsCloseButton() {
        // Layout 9 with a view set on the content: the strip hosts that template, and the
        // template's parent is stretched to MATCH_PARENT in both directions.
        MutableAdContent content = (MutableAdContent) AdManager2.getManager().getAdSource(ad("layout", "9"));
        FrameLayout template = new FrameLayout(activity);
        content.setView(template);
        NativeAdView2 strip = show(new NativeAdView2(activity, content));
        ViewGroup.LayoutParams lp = ((android.view.View) template.getParent()).getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
        assertShownThenClosedBy(strip, strip.closeButton);
    }

    @Test
    public void imageBannerWidensItsHostContainerToSixByOne() {
        // The container is looked up under the key #250 and narrowed to 100 before show. The
        // banner keeps that 100 in savedWidth and widens both the container and its gif view to
        // 600.
        ViewGroup container = AdManager2.getManager().getContainer("#250");
        container.getLayoutParams().width = 100;
        ImageAdView view = show(new ImageAdView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(ad("layout", "8"))));
        assertEquals(600, container.getLayoutParams().width);
        assertEquals(100, view.savedWidth);
        assertEquals(600, view.gifView.getLayoutParams().width);
        assertShownThenClosedBy(view, view.closeView);
    }

    @Test
    public void imageBannerGivesAMatchParentHostContainerItsWidthBackOnClose() {
        FrameLayout container = AdManager2.getManager().getContainer("#250");
        // release() looks the host container up under its own name
        AdManager2.getManager().containers.put("~133", container);
        // No width is set on the container here. The banner still widens it to 600, and closing
        // leaves it at MATCH_PARENT.
        ImageAdView view = show(new ImageAdView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(ad("layout", "8"))));
        assertEquals(600, container.getLayoutParams().width);
        view.closeView.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
    }

    @Test
    public void adViewPlacedInALinearLayoutStillReachesTheAttachListener() {
        // The attach listener is set before setCallback. The media has only
        // LinearLayout.LayoutParams of 300×50, yet the listener receives FrameLayout.LayoutParams
        // whose width is 300.
        ImageAdView view = new ImageAdView(activity, (MutableAdContent) AdManager2.getManager().getAdSource(ad("layout", "8")));
        final List<FrameLayout.LayoutParams> attached = new ArrayList<>();
        view.adContent.setAttachListener(new AdContent.ViewAttachListener() {
            @Override
            public void onAttach(AdLayout adLayout, List<android.view.View> contents, FrameLayout.LayoutParams layoutParams) {
                attached.add(layoutParams);
            }
        });
        LinearLayout parent = new LinearLayout(activity);
        FrameLayout media = new FrameLayout(activity);
        parent.addView(media, new LinearLayout.LayoutParams(300, 50));
        view.setCallback(new AdLayout.Builder(media).build());
        // get(0) throws IndexOutOfBoundsException if the listener was never called, which also
        // fails the test.
        assertEquals(300, attached.get(0).width);
    }
}
