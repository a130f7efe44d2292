package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi Analytics SDK: an ad action, which also carries the ad's monitor URLs.
 */
public class AdAction extends Action {
    final List<String> monitors = new ArrayList<>();

    AdAction(String category, String event) {
        if (category != null) {
            params.put("category", category);
        }
        params.put("event", event);
    }

    public void addAdMonitor(List<String> urls) {
        monitors.addAll(urls);
    }

    @Override
    public String toString() {
        return params + (monitors.isEmpty() ? "" : " monitors=" + monitors);
    }
}
