// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_pc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class jad_an {
    /** Failures in a row after which loads of an ad type are refused for a while. */
    public static final int LIMIT = 3;
    public static final int BLOCKED = 20040;
    private static final jad_an INSTANCE = new jad_an();
    private final Map<Integer, Integer> failures = new ConcurrentHashMap<>();

    public static jad_an jad_an() {
        return INSTANCE;
    }

    /** Failures in a row of the ad type (the flag asks for the count at load time). */
    public int jad_an(boolean atLoad, int adType) {
        Integer count = failures.get(adType);
        return count == null ? 0 : count;
    }

    /** Whether a load with this many failures in a row is refused. */
    public boolean jad_an(int failCount, String placementId) {
        return failCount >= LIMIT;
    }

    /** Error code of a refused load. */
    public int jad_bo(int failCount) {
        return BLOCKED;
    }

    /** Counts a failed load of the ad type. */
    public void jad_bo(int adType, String placementId) {
        Integer count = failures.get(adType);
        failures.put(adType, count == null ? 1 : count + 1);
    }
}
