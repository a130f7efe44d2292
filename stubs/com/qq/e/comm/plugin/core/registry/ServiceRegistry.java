// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.core.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    private static final Map<String, Object> services = new ConcurrentHashMap<>();

    /** The service of the given class for the session key, made on first use. */
    public static synchronized <T> T get(String key, Class<T> cls) {
        String id = key + '/' + cls.getName();
        Object service = services.get(id);
        if (service == null) {
            try {
                service = cls.newInstance();
            } catch (Exception e) {
                return null;
            }
            services.put(id, service);
        }
        return cls.cast(service);
    }
}
