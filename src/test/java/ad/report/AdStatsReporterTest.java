package ad.report;

import static org.junit.Assert.assertEquals;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.zvhizz.AdSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.manager.AdManager2;
import ads.interstitial.AdSdkInitializer;
import ads.interstitial.TaskRouter;
import app.device.util.KvStore;
import app.device.util.PrefsStore;
import host.AdCalls;
import host.GameActivity;
import host.HostAdCallsTest;

@RunWith(RobolectricTestRunner.class)
public class AdStatsReporterTest {

    // The game's ad setup applies the stored ad source: after the start and the ad source step, the
    // banner shown from the host screen is reported with that source and its slot
    @Test
    public void shownAdIsReportedWithTheStoredSource() {
        AdSource.apply("");
        BaseAdInfo.adInfoMap.clear();
        TaskRouter.instance = null;
        AdSdkInitializer.instance = null;
        PrefsStore.putString2(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 3), "mimo");
        GameActivity host = Robolectric.buildActivity(GameActivity.class).setup().get();
        try {
            HostAdCallsTest.click(host, "Ads: ad source (mediation init)");
            HostAdCallsTest.click(host, "Banner: show");
            assertEquals("mimo", BaseAdInfo.adInfoMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 174)));
            assertEquals("host-unit-1", BaseAdInfo.adInfoMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 231)));
        } finally {
            AdCalls.adapter.onDestroy();
            AdManager2.getManager().ads.clear();
        }
    }

    // On a new day the two daily counters go back to 0 and the day is stored
    @Test
    public void dailyCountersAreReset() {
        String first = HexDecryptUtils.decrypt(new byte[]{}, 74);
        String second = Base64DecryptUtils.decrypt(new byte[]{}, 234);
        KvStore.putInt(first, 5);
        KvStore.putInt(second, 7);
        AdStatsReporter.reportDaily();
        assertEquals(0, KvStore.getInt(first, -1));
        assertEquals(0, KvStore.getInt(second, -1));
        // the date format is a hidden pattern, so the stored day is that pattern's text
        assertEquals(HexDecryptUtils.decrypt(new byte[]{}, 115),
                KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 117), ""));
    }
}
