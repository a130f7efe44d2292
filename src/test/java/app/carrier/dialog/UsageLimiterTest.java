/*
 * Tests UsageLimiter, the monthly payment cap tied to the player's age level. setUp overrides the
 * adult level 18 that PayTestSupport stores with 12 and sets another key to 1. paid() reports a
 * successful payment to channel 11 the way a billing result arrives. The limiter's prefs are open
 * to the test, which rewrites the stored month start so resetIfNewMonth sees a different month.
 */
package app.carrier.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.selnonex.GameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.device.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class UsageLimiterTest {

    private PayTestSupport game;
    private UsageLimiter limiter;

    @Before
    public void setUp() {
        game = new PayTestSupport();
        limiter = GameSdkManager.obtainSdk().usageLimiter;
        KvStore.putString("~224", "1");
        KvStore.putString("~200", "12");
    }

    /**
     * Mode 0, level 11 and depth price make the plugin treat this as a completed payment of that
     * price through channel 11.
     */
    private void paid(int price) {
        DisplayConfig config = new DisplayConfig();
        config.setLevel(11);
        config.setDepth(price);
        config.setMode(0);
        GameSdkManager.obtainSdk().findPlugin(11).onEventReceived(config);
    }

    @Test
    public void payOverTheCapOfTheAgeLevelIsBlockedWithADialog() {
        // A single payment of 6000 is over the cap for age level 12: the game gets mode -3 and a
        // dialog, which its OK button closes.
        GameSdk.startPay(1, 6000, 11, "", "");
        assertEquals(-3, game.lastResult().getMode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(com.ex.sqdzz.mig.R.id.tv_OK).performClick());
        assertFalse(dialog.isShowing());

        // A payment of 5000 passes and reports mode 1.
        GameSdk.startPay(1, 5000, 11, "", "");
        assertEquals(1, game.lastResult().getMode());
    }

    @Test
    public void monthlyTotalCountsEachPaymentOnce() {
        // One payment of 15000 is counted once, both in memory and in prefs, and a further 5000 is
        // then refused.
        paid(15000);
        assertEquals(15000, limiter.getCount());
        assertEquals(15000, limiter.prefs.getInt("~244", 0));
        assertFalse(limiter.checkLimit(5000));
        paid(1);
        assertTrue(limiter.checkLimit(5000));
    }

    @Test
    public void paymentsOfTheSameMonthLastYearAreNotCounted() {
        paid(15000);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Sets the month start to the same month a year earlier; resetIfNewMonth treats that as a
        // new month and zeroes the count.
        limiter.prefs.edit().putLong("#159", lastYear.getTimeInMillis()).commit();
        limiter.resetIfNewMonth();
        assertEquals(0, limiter.getCount());
        assertFalse(limiter.checkLimit(5000));
    }
}
