/*
 * Two static helpers. reportAd writes an ad's source info, type code and slot info into the shared
 * BaseAdInfo.adInfoMap and reports that map as an event. reportDaily compares today's formatted
 * date with the date stored in KvStore; once per new date it logs two stored counts, zeroes two
 * counters and saves the new date.
 */
package ad.report;

import app.device.util.EventReporter;
import app.device.util.KvStore;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.AppContext;

import ad.manager.AdInfo;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 广告信息上报 + 每日计数重置
 *
 */
public class AdStatsReporter {

    public static void reportAd(AdInfo adInfo) {
        // Works on the shared static map itself rather than a copy, so the three entries stay in
        // it for later readers; if the map is null, nothing is reported.
        HashMap d = BaseAdInfo.adInfoMap;
        if (d == null) return;
        d.put(Base64DecryptUtils.decrypt(new byte[]{}, 174), adInfo.getSourceInfo());
        d.put(HexDecryptUtils.decrypt(new byte[]{}, 221), String.valueOf(adInfo.getTypeCode()));
        d.put(Base64DecryptUtils.decrypt(new byte[]{}, 231), adInfo.getSlotInfo());
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 103), Base64DecryptUtils.decrypt(new byte[]{}, 218) + d);
        EventReporter.reportEvent(AppContext.getInstance().getContext(), HexDecryptUtils.decrypt(new byte[]{}, 165), d);
    }

    public static void reportDaily() {
        SimpleDateFormat f = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 115));
        String currentDate = f.format(new Date());
        String lastDate = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 83), "");
        // Only the first call on a new date gets past this check, because the new date is stored
        // below; every later call that day does nothing.
        if (!currentDate.equals(lastDate)) {
            String s = HexDecryptUtils.decrypt(new byte[]{}, 155) + KvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 165), 0) +
                    Base64DecryptUtils.decrypt(new byte[]{}, 199) + KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 119), 0);
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 86), s);
            KvStore.putInt(HexDecryptUtils.decrypt(new byte[]{}, 74), 0);
            KvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 234), 0);
            // The date is formatted again instead of reusing currentDate; this stored value is
            // what the next call compares against.
            String ds = f.format(new Date());
            KvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 117), ds);
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 40), Base64DecryptUtils.decrypt(new byte[]{}, 221));
        }
    }
}
