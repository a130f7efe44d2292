/*
 * Checks how report and tracking URLs are built and sent. It covers ad params added by AdUrlUtil,
 * win notices that are not sent twice, redirects followed by NetworkUtil, and URL macros filled by
 * UrlMacroFiller. Requests go to a LocalServer made fresh in setUp, which also initialises
 * SdkContext and empties ReportManager.sent. Tests then compare built URLs, the requests the
 * server recorded, and the report codes raised.
 */
package com.qq.ads.comm.plugin.util;

import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.b64;
import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;
import com.tencent.ams.a.a.a.UrlMacroFiller;
import com.tencent.ams.a.a.b.b;
import com.tencent.ams.a.a.b.g;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportUrlRulesTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        SdkContext.getInstance().init(app, "1101");
        ReportManager.sent.clear();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    // Only image and video creatives (1, 4) get tracking params; a param already there is replaced,
    // and a video's value tells wide from tall.
    @Test
    public void trackingParamsReplaceAndFollowCreative() {
        AdData ad = new AdData();
        // Creative type 2 is not an image or video, so the URL must come back exactly as it was,
        // old value included.
        ad.creativeType = 2;
        String url = "http://127.0.0.1/c?" + b64(230) + "=old&z=1";
        assertEquals(url, AdUrlUtil.appendAdParams(url, ad));
        ad.creativeType = 4;
        ad.videoAd = true;
        ad.mediaWidth = 640;
        ad.mediaHeight = 360;
        String wide = AdUrlUtil.appendAdParams(url, ad);
        // For a 640×360 video the b64(230) value "old" is replaced in place by the b64(148) token,
        // whose '#' is percent-encoded as %23. z=1 keeps its position, and hex(66)=0 is added at
        // the end.
        assertEquals("http://127.0.0.1/c?" + b64(230) + "=%23148&z=1&" + hex(66) + "=0", wide);
        // At 100×360 the video is taller than wide, so the same param carries the b64(82) token
        // instead.
        ad.mediaWidth = 100;
        assertTrue(AdUrlUtil.appendAdParams(url, ad).contains(b64(230) + "=%2382&"));
    }

    // With de-duplication on, a second win notice for the same bidding is not sent.
    @Test
    public void winNoticeIsSentOncePerBidding() throws Exception {
        // Setting 1 under this key turns on the de-duplication the test expects.
        SdkContext.getInstance().getConfig().put(b64(145), 1);
        server.on("/win", new LocalServer.Answer(204, new byte[0]));
        AdData ad = new AdData();
        ad.winNoticeUrl = server.url("/win?p=" + b64(77));
        // The same IBidding object is passed to the first two calls, so the second counts as a
        // repeat. The third call, with a new object and price 11, is a separate bidding.
        IBidding bidding = new IBidding() { };
        BiddingReport.reportBiddingWin(10, ad, "n-dedupe", new ReportCallback(), bidding);
        BiddingReport.reportBiddingWin(10, ad, "n-dedupe", new ReportCallback(), bidding);
        BiddingReport.reportBiddingWin(11, ad, "n-dedupe", new ReportCallback(), new IBidding() { });
        // Two requests are expected, and the extra 200 ms gives a third request time to arrive if
        // it were sent.
        assertTrue(server.await(2));
        Thread.sleep(200);
        assertEquals(2, server.requests.size());
        // Code 1408004 is reported for all three calls, including the one whose request was not
        // sent.
        assertEquals(3, java.util.Collections.frequency(ReportManager.sent, 1408004));
    }

    // Redirects are followed up to the configured number (reported with the count); one more fails.
    @Test
    public void redirectsAreFollowedUpToTheLimit() throws Exception {
        // hex(1) names the redirect header. /r1 sends the client to /r2, /r2 to /r3, and /r3
        // answers 200, so two redirects are followed. /loop redirects to itself and never ends.
        server.on("/r1", new LocalServer.Answer(302, new byte[0], hex(1), server.url("/r2")))
                .on("/r2", new LocalServer.Answer(301, new byte[0], hex(1), server.url("/r3")))
                .on("/r3", new LocalServer.Answer(200, "ok".getBytes("UTF-8")))
                .on("/loop", new LocalServer.Answer(303, new byte[0], hex(1), server.url("/loop")));
        HttpURLConnection conn = NetworkUtil.followRedirects((HttpURLConnection) new URL(server.url("/r1")).openConnection());
        // The returned connection is the one opened for the final URL, not for /r1.
        assertEquals(server.url("/r3"), conn.getURL().toString());
        assertEquals(200, conn.getResponseCode());
        assertTrue(ReportManager.sent.contains(100342));
        try {
            // The self-redirect goes past the configured count, so followRedirects throws
            // IOException and code 100322 is reported.
            NetworkUtil.followRedirects((HttpURLConnection) new URL(server.url("/loop")).openConnection());
            fail();
        } catch (IOException expected) {
            assertTrue(ReportManager.sent.contains(100322));
        }
    }

    // The macro filler fills enabled params of the rule whose domain ends the url's host, and
    // answers null when no rule matches.
    @Test
    public void macroRuleFillsEnabledParamsOfItsDomain() {
        UrlMacroFiller.getInstance().init(app, null);
        b rule = new b();
        rule.b = new b.Domain();
        // The URL's host t.ads.example ends with this domain, so the rule applies. other.host does
        // not, so the filler returns null for it.
        rule.b.a = "ads.example";
        rule.e = new com.tencent.ams.a.a.b.c_2();
        // The rule's f and g strings are "&" and "=", matching how pairs and names are joined in
        // the test URLs.
        rule.f = "&";
        rule.g = "=";
        // Each row gives an item's a value, its b name and whether it is enabled. Only "os",
        // written under v, is enabled, so m never appears in the URL.
        String[][] items = {{"os", "v", "1"}, {"model", "m", "0"}};
        for (String[] spec : items) {
            com.tencent.ams.a.a.b.a_2 item = new com.tencent.ams.a.a.b.a_2();
            item.a = spec[0];
            item.b = spec[1];
            item.d = "1".equals(spec[2]);
            rule.e.a.add(item);
        }
        g rules = new g();
        rules.b.add(rule);
        // The rules are placed in the static field directly, so fillUrl uses them without loading
        // any.
        com.tencent.ams.a.a.c.c_2.rules = rules;
        // v=old is replaced by the filled value while a=1 stays. Items are matched by their b name
        // in the URL.
        assertEquals("http://t.ads.example/k?a=1&v=35", UrlMacroFiller.getInstance().fillUrl("http://t.ads.example/k?a=1&v=old"));
        assertNull(UrlMacroFiller.getInstance().fillUrl("http://other.host/k?a=1"));
    }
}
