/*
 * Static accumulator keyed by the five fixed kinds the public methods pass. Each call adds one to
 * the kind's count and the milliseconds to its total, then logs the kind, the milliseconds and the
 * callback at debug level.
 */
package com.qq.ads.comm.plugin.util;

import com.qq.e.comm.plugin.report.ReportCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Collects the timings of ad events per kind: count and total milliseconds. */
public class ReportTimer {
    public static final Map<String, long[]> totals = new ConcurrentHashMap<>();

    private static void record(String kind, ReportCallback callback, long millis) {
        long[] entry = totals.get(kind);
        if (entry == null) {
            // Double-checked creation under the map lock makes concurrent first calls for a kind
            // share one array, so no count is lost to a replaced entry.
            synchronized (totals) {
                entry = totals.get(kind);
                if (entry == null) {
                    entry = new long[2];
                    totals.put(kind, entry);
                }
            }
        }
        synchronized (entry) {
            entry[0]++;
            entry[1] += millis;
        }
        Logger.debug(kind, millis, callback);
    }

    public static void recordDuration(ReportCallback callback, long millis) {
        record("duration", callback, millis);
    }

    public static void recordDurationRange(ReportCallback callback, long start, long end) {
        // The range kind records end minus start; for example, 1500 and 1800 add 300.
        record("range", callback, end - start);
    }

    public static void recordDelay(ReportCallback callback, long millis) {
        record("delay", callback, millis);
    }

    public static void recordInterval(ReportCallback callback, long millis) {
        record("interval", callback, millis);
    }

    public static void recordElapsed(ReportCallback callback, long millis) {
        record("elapsed", callback, millis);
    }
}
