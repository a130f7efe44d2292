package ad.report;

import static org.junit.Assert.assertEquals;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.zvhizz.ztpufi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import ad.manager.AdInfo;
import app.device.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class AdStatsReporterTest {

    // The shown ad's source (the applied ad source), type and slot go into the shared ad map
    @Test
    public void shownAdIsReportedWithSourceTypeAndSlot() {
        ztpufi.FNeUBpbxTq("mimo");
        HashMap<String, String> params = new HashMap<>();
        params.put(AdInfo.KEY_TYPE, "3");
        params.put(AdInfo.KEY_UNIT_ID, "unit-9");
        AdStatsReporter.reportAd(new AdInfo(params));

        assertEquals("mimo", BaseAdInfo.adInfoMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 174)));
        assertEquals("3", BaseAdInfo.adInfoMap.get(HexDecryptUtils.decrypt(new byte[]{}, 221)));
        assertEquals("unit-9", BaseAdInfo.adInfoMap.get(Base64DecryptUtils.decrypt(new byte[]{}, 231)));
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
