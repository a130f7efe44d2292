// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_yj;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class jad_an {
    private static final Map<String, Integer> requests = new ConcurrentHashMap<>();

    /** Sequence number of this request for the placement. */
    public static synchronized int jad_cp(String placementId) {
        Integer count = requests.get(placementId);
        int next = count == null ? 1 : count + 1;
        requests.put(placementId, next);
        return next;
    }
}
