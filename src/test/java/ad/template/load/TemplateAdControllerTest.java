/*
 * Drives a TemplateAd with a locally supplied ad instead of a loaded one, and swaps the
 * controller's event tracker for one that writes each event's name into the same list as the
 * listener callbacks. The upper-case tracker names (VIEW, CLICK, CLOSE) and the lower-case
 * listener calls can then be checked in one arrival order. After the show, the test takes the
 * page's JavaScript interface from the WebView shadow and calls its methods directly, as the
 * page's script would.
 */
package ad.template.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.TestAds;
import ad.sdk.core.common.base.stats.AdStatsReporter;
import ad.webview.HtmlTemplateView;
import app.analytics.AdMonitorReporter;
import app.analytics.AdTouchPoints;

// The H5 template ad through the SDK's public TemplateAd: the page's JS bridge closes it,
// clicks an area and opens the privacy page.
@RunWith(RobolectricTestRunner.class)
public class TemplateAdControllerTest {
    /**
     * Holds both listener calls and tracker event names in arrival order; a copy-on-write list, so
     * waitFor can read it while entries are being appended.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final TemplateAd.TemplateAdInteractionListener listener = new TemplateAd.TemplateAdInteractionListener() {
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
        public void onAdRenderFailed(int code, String msg) {
            calls.add("renderFailed " + code);
        }
    };

    /**
     * The tracker has to be replaced before show so that the VIEW report from the show is caught;
     * a null ad is passed through unchecked for the failure case.
     */
    TemplateAd showTemplate(FrameLayout container, BaseAdInfo ad) {
        TemplateAd templateAd = new TemplateAd();
        Context context = RuntimeEnvironment.getApplication();
        // Both the plain and the async report are overridden, so an event lands in the list
        // whichever path the controller takes.
        templateAd.controller.eventTracker = new AdMonitorReporter<BaseAdInfo>(context, "test") {
            @Override
            public void reportEvent(AdEvent event, BaseAdInfo adInfo) {
                calls.add(event.name());
            }

            @Override
            public void reportEventAsync(AdEvent event, BaseAdInfo adInfo, AdTouchPoints touchPoints) {
                calls.add(event.name());
            }
        };
        // Set directly, so show works on this ad without any request being made.
        templateAd.adInfo = ad;
        templateAd.show(container, listener);
        return templateAd;
    }

    @Before
    public void setUp() {
        TestAds.useCurrentApp();
    }

    @Test
    public void jsBridgeClicksOpensPrivacyAndCloses() throws Exception {
        FrameLayout container = TestAds.visibleContainer();
        BaseAdInfo ad = TestAds.webAd(941, null);
        ad.h5Template = "<html><body>ad</body></html>";
        ad.appPrivacy = "http://127.0.0.1/privacy";
        showTemplate(container, ad);
        assertTrue(TestAds.waitFor(() -> calls.contains("show")));
        // The tracker's VIEW is recorded ahead of the listener's show, so it sits at index 0.
        assertEquals("VIEW", calls.get(0));
        HtmlTemplateView page = (HtmlTemplateView) container.getChildAt(0);
        // the bridge as the page's script sees it, under the interface name the view registers
        TemplateJsBridge bridge = (TemplateJsBridge) shadowOf(page.webView)
                .getJavascriptInterface(Base64DecryptUtils.decrypt(new byte[]{}, 196));
        assertNotNull(bridge);

        // A single area click must reach both the tracker (CLICK) and the listener (click).
        bridge.onAreaClick("button");
        assertTrue(calls.contains("CLICK"));
        assertTrue(calls.contains("click"));

        bridge.onPrivacyClick();
        // getNextStartedActivity removes each intent it returns and gives null once none are left,
        // so this loop skips unrelated activities and stops either at the one carrying the privacy
        // address or at null.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (privacy != null && !"http://127.0.0.1/privacy".equals(privacy.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 38)))) {
            privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(privacy);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy click stores the ad in AdStatsReporter.infos, keyed by its id as a long, so
        // 941 becomes 941L.
        assertEquals(ad, AdStatsReporter.infos.get(941L));

        // CLOSE may arrive after the call returns, hence the wait; by then the listener has heard
        // dismissed and the page is gone from the container.
        bridge.onClose();
        assertTrue(TestAds.waitFor(() -> calls.contains("CLOSE")));
        assertTrue(calls.contains("dismissed"));
        assertEquals(0, container.getChildCount());
    }

    // no ad: the render fails with 3008 (the ad is checked before it is used)
    @Test
    public void missingAdFailsTheRender() throws Exception {
        // The failure comes through the listener rather than as an exception, so the test waits
        // for it.
        showTemplate(TestAds.visibleContainer(), null);
        assertTrue(TestAds.waitFor(() -> calls.contains("renderFailed 3008")));
    }
}
