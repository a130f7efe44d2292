/*
 * Checks that AdMonitorReporter reports a click on a BaseAdInfo as one tracking log line. The line
 * carries the tracker name, the touch fields under their keys, the ad's pass-back value and its
 * monitor URLs. The report is asynchronous, so tracked polls Robolectric's captured log instead of
 * reading it once.
 */
package app.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdMonitorReporterTest {

    /**
     * Polls the captured log up to 1500 times, sleeping 20 ms each time, which is about 30
     * seconds. It returns the first message under the tracking tag, or null if none appears, and
     * the caller's assertNotNull turns a null into a failure.
     */
    static String tracked() throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if ("XiaomiAnalytics".equals(item.tag)) {
                    return item.msg;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void clickIsTrackedWithItsTouchPointsAndMonitorUrls() throws Exception {
        // Clearing first keeps a line left by an earlier test from being taken as this report's.
        ShadowLog.clear();
        BaseAdInfo ad = new BaseAdInfo();
        ad.adPassBack = "pb-7";
        ad.clickMonitorUrls = Arrays.asList("http://127.0.0.1/click?id=1");
        // filled as the banner views fill it: width = up y, height = view width, viewHeight = view height,
        // viewWidth/upY = the view's place on screen
        AdTouchPoints touch = new AdTouchPoints();
        // Every touch field gets a distinct value, so each key=value check below can only match
        // the field it names.
        touch.downX = 11;
        touch.downY = 12;
        touch.upX = 13;
        touch.width = 14;
        touch.height = 300;
        touch.viewHeight = 200;
        touch.viewWidth = 1080;
        touch.upY = 1920;

        new AdMonitorReporter<BaseAdInfo>(RuntimeEnvironment.getApplication(), "ad-tracker")
                .reportEventAsync(AdEvent.CLICK, ad, touch);

        String line = tracked();
        assertNotNull(line);
        // The line begins with "track", then the tracker name given to the constructor.
        assertTrue(line, line.startsWith("track ad-tracker "));
        assertTrue(line, line.contains(HexDecryptUtils.decrypt(new byte[]{}, 77) + "=11"));
        assertTrue(line, line.contains(HexDecryptUtils.decrypt(new byte[]{}, 43) + "=12"));
        // up-y, view width and view height
        assertTrue(line, line.contains(Base64DecryptUtils.decrypt(new byte[]{}, 88) + "=14"));
        assertTrue(line, line.contains(Base64DecryptUtils.decrypt(new byte[]{}, 125) + "=300"));
        assertTrue(line, line.contains(Base64DecryptUtils.decrypt(new byte[]{}, 141) + "=200"));
        assertTrue(line, line.contains(HexDecryptUtils.decrypt(new byte[]{}, 148) + "=pb-7"));
        assertTrue(line, line.contains("monitors=[http://127.0.0.1/click?id=1]"));
    }
}
