package com.jd.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.jad_pc.jad_an;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.observer.ConfigObserver;
import com.jd.ad.sdk.report.Reporter;
import com.jd.ad.sdk.request.AdLoader;
import com.jd.ad.sdk.state.RequestState;
import com.qq.ads.comm.plugin.util.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JadLoadRulesTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        JadYunSdk.init(app, "jd-app", server.url("/cfg"));
        RequestState.received = false;
        RequestState.retryCount.set(0);
        Reporter.sent.clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    // Once an ad type is refused for its failures, a load is answered with the refusal before its
    // size is checked or the loader is reached.
    @Test
    public void refusedAdTypeIsAnsweredBeforeTheSizeCheck() {
        final List<Integer> codes = new ArrayList<>();
        JadNativeAdCallback callback = new JadNativeAdCallback() {
            @Override
            public void nativeAdDidFail(Object nativeAd, JadError error) {
                codes.add(error.getCode());
            }
        };
        for (int i = 0; i < jad_an.LIMIT; i++) {
            JadAdNative.getInstance().loadInterstitialAd(app, new JadNativeSlot("inter-1", 300, 300), callback);
        }
        codes.clear();
        JadAdNative.getInstance().loadInterstitialAd(app, new JadNativeSlot("inter-1", 0.5f, 300), callback);
        assertEquals(Collections.singletonList(jad_an.BLOCKED), codes);
    }

    /** Waits for the server to see n requests and, as the answer is handled on a pool thread, for the retry to be posted. */
    private void awaitRetry(int requests) throws InterruptedException {
        assertTrue(server.await(requests));
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(20);
        }
    }

    private void idle30s() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    // A failed config request is retried after 30 s while no config has come, up to the cap;
    // an answer that is no JSON is a failure too; one with code 0 is cached and announced.
    @Test
    public void failedRequestIsRetriedEvery30sUpToTheCap() throws Exception {
        server.on("/cfg", new LocalServer.Answer(500, new byte[0]));
        AdLoader.requestAd("jd-app");
        awaitRetry(1);
        idle30s();
        awaitRetry(2);
        idle30s();
        assertTrue(server.await(3));
        Thread.sleep(300);
        idle30s();
        Thread.sleep(300);
        assertEquals(3, server.requests.size());
        assertTrue(Reporter.sent.contains(Reporter.TYPE_FAILURE + ":500"));

        RequestState.retryCount.set(0);
        String ok = new JSONObject().put("~96", 0).put("~235", new JSONObject()).toString();
        server.on("/cfg", new LocalServer.Answer(200, "not json".getBytes("UTF-8")),
                new LocalServer.Answer(200, ok.getBytes("UTF-8")));
        int updates = ConfigObserver.updates.get();
        AdLoader.requestAd("jd-app");
        awaitRetry(4);
        assertTrue(Reporter.sent.contains(Reporter.TYPE_FAILURE + ":20061"));
        idle30s();
        assertTrue(server.await(5));
        for (int i = 0; i < 1500 && ConfigObserver.updates.get() == updates; i++) {
            Thread.sleep(20);
        }
        assertEquals(updates + 1, ConfigObserver.updates.get());
    }
}
