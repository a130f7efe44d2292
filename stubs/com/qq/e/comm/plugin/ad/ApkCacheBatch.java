// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.ad;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkCacheBatch {
    /** Status of each ad id, as the last committed batch left it. */
    public static final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, Integer> batch = new LinkedHashMap<>();

    public void add(String adId, int status) {
        batch.put(adId, status);
    }

    public void commit() {
        statuses.putAll(batch);
        batch.clear();
    }
}
