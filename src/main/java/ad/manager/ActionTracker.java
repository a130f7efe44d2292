/*
 * Counts incoming event names and turns certain counts and patterns into analytics events, all of
 * them sent through dispatch, which passes each event to both Analytics2 and EventAgent.
 * recordEvent bumps the counters that reportState checks, keeps up to nine values from
 * az.jjpjjOzpp() in timestamps, and writes MATCH_MARK into the shared ring buffer, while logSlot
 * writes SLOT_MARK into the same ring. ringMisses rises and falls with these writes, and when it
 * reaches MISS_THRESHOLD the ring is flushed. trackRateLimited counts calls within a window and
 * calls resetAndReport once more than 100 arrive. INSTANCE holds all this state, and only the ring
 * updates are synchronized.
 */
package ad.manager;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.eventsdk.EventAgent;

import app.util.singleton.Singleton;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.Analytics2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActionTracker extends Singleton {

        public static final ActionTracker INSTANCE = new ActionTracker();

    public static ActionTracker getInstance2() {
        return INSTANCE;
    }

    /**
     * Ring capacity; ringIndex keeps growing past it and is reduced modulo this value only when a
     * slot is written.
     */
    private static final int SLOT_RING_SIZE = 16;
    /**
     * Value of ringMisses at which recordEvent flushes the ring and clears it.
     */
    private static final int MISS_THRESHOLD = 6;
    private static final int SLOT_MARK = 1;
    private static final int MATCH_MARK = 2;

    // 最近 16 次记录的环形缓冲：SLOT_MARK 为 slot 记录，MATCH_MARK 为事件记录
    public final int[] ringBuffer = new int[SLOT_RING_SIZE];
    /**
     * Counts every write since the last reset rather than pointing at a slot; the slot written is
     * ringIndex % SLOT_RING_SIZE.
     */
    public int ringIndex;
    /**
     * Raised by recordEvent when the examined slot does not hold MATCH_MARK and lowered by logSlot
     * when it does; logSlot has no lower bound, so the value can drop below zero.
     */
    public int ringMisses;

    /**
     * Read by reportState, which fires only on exact values; since both counters only ever grow by
     * one, each milestone is reached once per instance.
     */
    public int eventCount;
    public int matchCount;
    /**
     * Holds at most nine values; after that the list is either cleared with an event or shifted by
     * one.
     */
    public ArrayList<Long> timestamps = new ArrayList<>();

    /**
     * Window state used only by trackRateLimited.
     */
    public int windowHits;
    public long lastWindowTime;

    public void recordEvent(String event) {
        eventCount++;
        // Names are counted here before the acceptability filter, so names that are rejected later
        // are still counted.
        if (event.equals(Base64DecryptUtils.decrypt(new byte[]{}, 159))) matchCount++;

        // Below nine entries the value is appended; on the tenth call the list holds nine, so the
        // oldest is compared: a difference of 180 or less clears the list and logs an event,
        // otherwise the oldest is dropped and the new value appended, keeping nine.
        if (timestamps.size() < 9) {
            timestamps.add(az.jjpjjOzpp());
        } else if (timestamps.size() == 9) {
            long first = timestamps.get(0);
            if (az.jjpjjOzpp() - first <= 180) {
                timestamps.clear();
                logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 231));
            } else {
                timestamps.remove(0);
                timestamps.add(az.jjpjjOzpp());
            }
        }

        // Milestones are checked before filtering, so every call, accepted or not, can trigger
        // them.
        reportState();

        if (!isAcceptable(event)) return;
        // Locked because logSlot reads and writes the same array and indices.
        synchronized (ringBuffer) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 181),
                    Base64DecryptUtils.decrypt(new byte[]{}, 169) + ringIndex + HexDecryptUtils.decrypt(new byte[]{}, 173) + ringMisses);

            // For the first sixteen writes slot 0 is examined; after that it is (ringIndex + 1) %
            // 16, so at ringIndex 20 slot 5 is examined while slot 4 is written.
            int tailSlot = ringIndex >= SLOT_RING_SIZE ? (ringIndex + 1) % SLOT_RING_SIZE : 0;
            if (ringBuffer[tailSlot] != MATCH_MARK) {
                ringMisses++;
            }
            ringBuffer[ringIndex % SLOT_RING_SIZE] = MATCH_MARK;
            ringIndex++;

            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 161),
                    Base64DecryptUtils.decrypt(new byte[]{}, 97) + ringIndex + HexDecryptUtils.decrypt(new byte[]{}, 125) + ringMisses);

            // Six misses flush the ring and reset it; arraycopy from a fresh array zeroes every
            // slot in place, keeping the same array object that serves as the lock.
            if (ringMisses >= MISS_THRESHOLD) {
                flushRing();
                ringIndex = 0;
                ringMisses = 0;
                System.arraycopy(new int[SLOT_RING_SIZE], 0, ringBuffer, 0, SLOT_RING_SIZE);
            }
        }
    }

    public final void resetAndReport() {
        logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 223));
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 221), HexDecryptUtils.decrypt(new byte[]{}, 169));
    }

    public void reportState() {
        switch (eventCount) {
            case 20: logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 106)); break;
            case 30: logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 253)); break;
            case 40: logEvent(HexDecryptUtils.decrypt(new byte[]{}, 205)); break;
            case 50: logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 124)); break;
        }
        switch (matchCount) {
            case 10: logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 173)); break;
            case 20: logEvent(HexDecryptUtils.decrypt(new byte[]{}, 3)); break;
            case 30: logEvent(HexDecryptUtils.decrypt(new byte[]{}, 34)); break;
        }
    }

    /**
     * Rejects null or empty names and any whose lowercased form contains one of three decrypted
     * substrings.
     */
    public final boolean isAcceptable(String eventName) {
        if (TextUtils.isEmpty(eventName)) return false;
        String lower = eventName.toLowerCase();
        return !lower.contains(HexDecryptUtils.decrypt(new byte[]{}, 58))
                && !lower.contains(HexDecryptUtils.decrypt(new byte[]{}, 62))
                && !lower.contains(HexDecryptUtils.decrypt(new byte[]{}, 192));
    }

    public final void flushRing() {
        logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 47));
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 38));
    }

    public void logEvent(String eventName) {
        dispatch(eventName, null);
    }

    /**
     * Counterpart to recordEvent: it writes SLOT_MARK, and when the examined slot held MATCH_MARK
     * it takes one miss back; it never flushes the ring.
     */
    public void logSlot(String eventName) {
        if (!isAcceptable(eventName)) return;

        synchronized (ringBuffer) {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 58),
                    Base64DecryptUtils.decrypt(new byte[]{47, 53, 68, 43, 108, 43, 79, 77, 47, 113, 51, 70, 113, 116, 51, 57,
                            51, 102, 50, 101, 56, 112, 118, 52, 107, 57, 75, 56, 50, 73, 118, 106, 106, 80, 117, 52, 49, 54,
                            76, 77, 117, 77, 118, 114, 49, 118, 89, 61, 10}, 146)
                            + ringIndex + Base64DecryptUtils.decrypt(new byte[]{}, 44) + ringMisses);

            int tailSlot = ringIndex >= SLOT_RING_SIZE ? (ringIndex + 1) % SLOT_RING_SIZE : 0;
            if (ringBuffer[tailSlot] == MATCH_MARK) {
                ringMisses--;
            }
            ringBuffer[ringIndex % SLOT_RING_SIZE] = SLOT_MARK;
            ringIndex++;
        }
    }

    /**
     * Sends under a fixed name with a non-null map, so dispatch takes the Analytics2.report path.
     */
    public void sendParams(Map<String, String> params) {
        dispatch(HexDecryptUtils.decrypt(new byte[]{}, 66), params);
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 238), HexDecryptUtils.decrypt(new byte[]{}, 46));
    }

    /**
     * The window restarts when more than 60000 has elapsed or the difference is negative; the
     * 101st accepted call within one window calls resetAndReport and starts a new window at zero
     * hits.
     */
    public void trackRateLimited(String message) {
        if (!isAcceptable(message)) return;
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 159),
                Base64DecryptUtils.decrypt(new byte[]{}, 91) + windowHits + Base64DecryptUtils.decrypt(new byte[]{}, 177) + lastWindowTime);

        long elapsed = az.jjpjjOzpp() - lastWindowTime;
        if (elapsed > 60000 || elapsed < 0) {
            lastWindowTime = az.jjpjjOzpp();
            windowHits = 0;
        }

        windowHits++;
        if (windowHits > 100) {
            lastWindowTime = az.jjpjjOzpp();
            windowHits = 0;
            resetAndReport();
        }
    }

    /**
     * A non-null params map goes to Analytics2.report, and a null one goes to trackSingle. The
     * same event then goes to EventAgent with a copied map, or an empty one when params is null.
     * Exceptions in that second step are swallowed, so they never reach callers, while the
     * Analytics2 calls sit outside the try.
     */
    public void dispatch(String eventName, Map<String, String> params) {
        if (params != null) {
            Analytics2.report(eventName, params);
        } else {
            Analytics2.trackSingle(eventName);
        }
        try {
            Map<String, Object> objParams = new HashMap<>();
            if (params != null) objParams.putAll(params);
            EventAgent.onEvent(eventName, objParams);
        } catch (Exception ignored) {
        }
    }
}
