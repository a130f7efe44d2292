// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.experiment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExperimentManager {
    private static final ExperimentManager INSTANCE = new ExperimentManager();
    private final Map<String, Integer> values = new ConcurrentHashMap<>();

    public static ExperimentManager getInstance() {
        return INSTANCE;
    }

    public void put(String scope, String key, int value) {
        values.put(scope + '/' + key, value);
    }

    public int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public int getInt(String scope, String key, int defValue) {
        Integer value = values.get(scope + '/' + key);
        return value == null ? defValue : value;
    }
}
