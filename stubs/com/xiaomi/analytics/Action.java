package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi Analytics SDK (com.xiaomi.analytics), which is not served by any registry:
 * an action is the set of parameters that a tracker sends.
 */
public class Action {
    final Map<String, Object> params = new LinkedHashMap<>();

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
