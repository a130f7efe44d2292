// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.registry;

import com.qq.e.comm.plugin.data.AdPolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRegistry {
    private static final AdRegistry INSTANCE = new AdRegistry();
    private final Map<AdPolicy, Object> ads = new ConcurrentHashMap<>();

    public static AdRegistry getInstance() {
        return INSTANCE;
    }

    public void register(AdPolicy policy, Object ad) {
        ads.put(policy, ad);
    }

    public Object find(AdPolicy policy) {
        return policy == null ? null : ads.get(policy);
    }
}
