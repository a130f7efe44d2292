package com.qq.ads.comm.plugin.util;

import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.b64;
import static com.qq.ads.comm.plugin.util.SdkLayersExampleTest.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.qq.e.comm.plugin.ad.AdLoaderConfig;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.ad.ApkCacheBatch;
import com.qq.e.comm.plugin.channel.ChannelManager;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.core.config.ConfigProvider;
import com.qq.e.comm.plugin.data.AdPolicy;
import com.qq.e.comm.plugin.ext.ExtAdItem;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.registry.AdRegistry;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdResponseRulesTest {
    private ConfigProvider config;

    @Before
    public void setUp() {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication(), "1101");
        config = SdkContext.getInstance().getConfig();
        ReportManager.sent.clear();
    }

    private static int code(JSONObject root) {
        return AdUtils.parseAdInfoArray(root, "p", new ReportCallback(), true).second.second;
    }

    // Each missing or failed level of the answer gives its own status code.
    @Test
    public void answerErrorsGiveTheirStatus() throws Exception {
        assertEquals(2001, code(new JSONObject().put(b64(82), 3)));
        assertEquals(2002, code(new JSONObject()));
        assertEquals(2003, code(new JSONObject().put(b64(220), new JSONObject())));
        JSONObject failed = new JSONObject().put(b64(220), new JSONObject().put("p", new JSONObject().put(b64(236), 7)));
        assertEquals(2004, code(failed));
        assertEquals(7, (int) AdUtils.parseAdInfoArray(failed, "p", new ReportCallback(), true).second.first);
        JSONObject empty = new JSONObject().put(b64(220), new JSONObject().put("p", new JSONObject().put(hex(224), new JSONArray())));
        assertEquals(2005, code(empty));
    }

    // An APK ad whose app is missing while the ad says installed (state 2) is dropped and marked 1;
    // when every ad is dropped the empty result is reported at once.
    @Test
    public void missingApkWithInstalledStateIsDropped() throws Exception {
        JSONObject ad = new JSONObject().put(hex(92), 38).put(hex(187), 38).put(hex(123), 2)
                .put(b64(19), new JSONObject().put(b64(40), "com.not.installed")).put(hex(178), "apk-9");
        boolean[] flags = new boolean[1];
        List<JSONObject> kept = AdUtils.filterAdObjectsWithFlags(new JSONArray().put(ad),
                new AdLoaderConfig("p", AdPlacementType.REWARDVIDEOAD), "c", flags);
        assertTrue(kept.isEmpty());
        assertTrue(flags[0]);
        assertEquals(Integer.valueOf(1), ApkCacheBatch.statuses.get("apk-9"));
        assertTrue(ReportManager.sent.containsAll(Arrays.asList(100202, 100222)));
        assertTrue(AdUtils.filterAdObjectsWithFlags(new JSONArray().put(ad), null, "c", new boolean[2]).isEmpty());
    }

    // With no placement type in the config, dropping every ad still returns the empty list.
    @Test
    public void allAdsDroppedWithoutPlacementType() throws Exception {
        JSONObject ad = new JSONObject().put(hex(92), 38).put(hex(187), 38).put(hex(123), 2)
                .put(b64(19), new JSONObject().put(b64(40), "com.not.installed")).put(hex(178), "apk-8");
        assertTrue(AdUtils.filterAdObjects(new JSONArray().put(ad), new AdLoaderConfig("p", null), "c").isEmpty());
    }

    // Splash ads after the first with no creative field are marked 3 but kept.
    @Test
    public void laterSplashAdsWithoutCreativeAreMarked() throws Exception {
        JSONArray ads = new JSONArray().put(new JSONObject().put(b64(220), "s-1"))
                .put(new JSONObject().put(b64(220), "s-2")).put(new JSONObject().put(b64(220), "s-3").put(hex(218), "x"));
        assertEquals(3, AdUtils.filterAdObjects(ads, new AdLoaderConfig("p", AdPlacementType.SPLASH), "c").size());
        assertEquals(Integer.valueOf(3), ApkCacheBatch.statuses.get("s-2"));
        assertFalse(ApkCacheBatch.statuses.containsKey("s-3"));
    }

    // The ad's own cache time wins; a config value over 10000 names a channel value; none gives 1560 min.
    @Test
    public void cacheExpiryFollowsAdThenConfig() {
        AdData ad = new AdData();
        ad.posId = "exp";
        ad.appId = "app";
        ad.placementType = AdPlacementType.NATIVEUNIFIEDAD;
        ad.cacheMinutes = 5;
        assertEquals(5, minutesLeft(ad));
        ad.cacheMinutes = 0;
        config.put(hex(176), "exp", 20000);
        ChannelManager.getInstance().put("app", "20000", 45);
        assertEquals(45, minutesLeft(ad));
        config.put(hex(176), "exp", -1);
        assertEquals(1560, minutesLeft(ad));
        assertFalse(AdUtils.isTimeout(SystemClock.elapsedRealtime() + 1000));
        assertTrue(AdUtils.isTimeout(SystemClock.elapsedRealtime() - 1));
    }

    private static long minutesLeft(AdData ad) {
        return (AdUtils.getCacheExpireMillis(ad) - SystemClock.elapsedRealtime()) / 60000;
    }

    private AdData rewardAd(String posId) {
        AdData ad = new AdData();
        ad.posId = posId;
        ad.placementType = AdPlacementType.REWARDVIDEOAD;
        ad.policy = new AdPolicy();
        return ad;
    }

    // A registered ad (all checks pass) takes its type from config; others fall back to type 2
    // when the placement's request switch is on.
    @Test
    public void reportTypesFollowChecksAndConfig() {
        AdData special = rewardAd("rt-1");
        AdRegistry.getInstance().register(special.policy, new Object());
        config.put(b64(127), "rt-1", 3);
        assertEquals(Arrays.asList(3, 10), new ArrayList<>(AdStateUtil.getReportTypes(special)));
        AdData plain = rewardAd("rt-2");
        assertEquals(Arrays.asList(2, 10), new ArrayList<>(AdStateUtil.getReportTypes(plain)));
        config.put(b64(43), "rt-2", 0);
        assertEquals(Arrays.asList(10), new ArrayList<>(AdStateUtil.getReportTypes(plain)));
    }

    // With its switch on, the version check refuses an ad that needs a newer SDK, and the host check
    // refuses an extended item of type 3 or 46.
    @Test
    public void versionAndHostChecksRefuse() throws Exception {
        AdData ad = rewardAd("chk-1");
        AdRegistry.getInstance().register(ad.policy, new Object());
        ad.policy.minVersion = 5;
        assertTrue(AdCheckChain.passesAllChecks(ad));
        config.put(hex(122), "chk-1", 1);
        assertFalse(AdCheckChain.passesAllChecks(ad));

        ExtAdItem item = new ExtAdItem();
        item.posId = "chk-2";
        item.policy = new AdPolicy();
        item.policy.hostCheckEnabled = true;
        AdRegistry.getInstance().register(item.policy, new Object());
        item.identifier = "host";
        item.kind = 30;
        item.ready = true;
        item.detail = new ExtAdItem.Detail(new JSONObject().put(b64(202), 12).toString());
        config.put(hex(214), "chk-2", 1);
        assertTrue(AdCheckChain.passesAllChecks(item));
        item.detail = new ExtAdItem.Detail(new JSONObject().put(b64(202), 46).toString());
        assertFalse(AdCheckChain.passesAllChecks(item));
    }

    // An APK ad takes its fields from the ext object (score defaults to 5, status from the install);
    // a download ad takes its url from the app's download object; a legacy type opened by the system is neither.
    @Test
    public void adInfoFieldsFollowTheAdType() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        JSONObject apk = new JSONObject().put(hex(187), 38)
                .put(b64(85), new JSONObject().put(b64(134), "Game").put(b64(98), pkg).put(hex(11), "http://t/apk"));
        com.qq.e.comm.plugin.model.AdInfo info = AdJsonParser.parseAdInfo(apk);
        assertEquals("Game", info.appName);
        assertEquals(5, info.score);
        assertEquals(1, info.apkStatus);
        assertEquals("http://t/apk", info.targetUrl);
        JSONObject download = new JSONObject().put(hex(92), 5).put(b64(85), new JSONObject()
                .put(hex(140), new JSONObject().put(b64(174), new JSONObject().put(b64(32), "http://t/dl"))));
        assertEquals("http://t/dl", AdJsonParser.parseAdInfo(download).targetUrl);
        download.put(b64(44), 1).put(hex(92), 19);
        assertEquals(null, AdJsonParser.parseAdInfo(download).targetUrl);
    }

    // Config lookups: a type over 10000 names a channel value; an id list is split on its separator.
    @Test
    public void configLookups() {
        config.put("type-key", 20001);
        ChannelManager.getInstance().put(null, "20001", 4);
        assertTrue(TypeCodeUtil.isTypeFour("type-key"));
        config.put("type-key", 2);
        assertFalse(TypeCodeUtil.isSpecialType("type-key"));
        config.put(b64(226), "ids", "1" + b64(226) + "3" + b64(226) + "7");
        assertTrue(AdUrlUtil.containsId("ids", 3));
        assertFalse(AdUrlUtil.containsId("ids", 4));
    }
}
