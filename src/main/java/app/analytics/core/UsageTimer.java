/*
 * Adds the time between onResume and onPause to session, total, today and recent counters. Each
 * span is the difference of two az.jjpjjOzpp readings divided by 1000. Today's counter grows only
 * when a stored date matches today's formatted date. The recent counter grows only when a stored
 * timestamp lies within the past 24 hours.
 */
package app.analytics.core;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import app.device.util.KvStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <Pre>
 *     desc  : 统计使用时长
 * </Pre>
 */
public class UsageTimer {
    public long lastResumeTime;
    public long sessionDuration;
    public long todayDuration;
    public long totalDuration;
    public long recentDuration;

    public boolean isToday() {
        String lastDate = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 138), "");
        return lastDate.equals(getTodayDate());
    }

    public boolean isWithinLastDay() {
        long lastTime = KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 210), 0L);
        long now = System.currentTimeMillis();
        long diff = now - lastTime;
        // Accepts a gap above 0 and up to 86,400,000 ms; a stored time in the future gives a
        // negative diff and fails the check.
        return diff > 0 && diff <= 24 * 3600 * 1000;
    }

    public final String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 237), Locale.CHINA);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public void onResume() {
        lastResumeTime = az.jjpjjOzpp();
    }

    public void onPause() {
        updateDuration();
    }

    public void updateDuration() {
        // A timer that was never resumed keeps lastResumeTime at 0 and adds nothing.
        if (lastResumeTime > 0) {
            long now = az.jjpjjOzpp();
            // 以秒计
            long timeSpent = (now - lastResumeTime) / 1000;
            // Integer division drops the remainder: a gap of 2500 adds 2 and a gap of 900 adds
            // nothing, yet the start point is still reset below.
            if (timeSpent > 0) {
                sessionDuration += timeSpent;
                totalDuration += timeSpent;
                KvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 105), totalDuration);

                if (isToday()) {
                    todayDuration += timeSpent;
                    KvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 127), todayDuration);
                }

                if (isWithinLastDay()) {
                    recentDuration += timeSpent;
                    KvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 207), recentDuration);
                }
            }
            // Restarting the span here means a second onPause without an onResume in between
            // measures from this pause.
            lastResumeTime = az.jjpjjOzpp();
        }
    }

    public void clear() {
    }

    public void reset() {
    }
}
