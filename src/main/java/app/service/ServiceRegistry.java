/*
 * Builds a map from interface type to implementations once, when the class loads. First it merges
 * the tables of every InstanceCache class in PROVIDERS that can be loaded. Then it registers each
 * class in SERVICE_IMPLS under each interface that class directly implements. getService returns
 * the entry at index 0 of a type's SparseArray, or null when there is none.
 */
package app.service;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务注册表：合并各模块生成的InstanceCache表，按接口类型提供实现；
 * 带@ServiceImpl注解、未出现在表中的实现按其接口登记
 */
public final class ServiceRegistry {

    /**
     * 各模块的服务表
     */
    public static final String[] PROVIDERS = {
            "com.welnofen.ServiceRegistry",
            "com.tordevio.ServiceMapProvider",
            "com.evvalin.ModuleRegistry",
            "com.telvobex.ServiceLocator",
    };

    /**
     * 带@ServiceImpl注解的实现
     */
    public static final String[] SERVICE_IMPLS = {
            "app.lifecycle.module.LifecycleServiceImpl",
            "app.service.SessionService",
    };

    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    private ServiceRegistry() {
        for (String name : PROVIDERS) {
            try {
                // Any Throwable from loading, instantiating or casting skips that name, so a
                // missing class leaves its types unregistered rather than failing construction.
                InstanceCache cache = (InstanceCache) Class.forName(name).newInstance();
                services.putAll(cache.getInstances());
            } catch (Throwable e) {
                // 该模块不在本次构建中
            }
        }
        for (String name : SERVICE_IMPLS) {
            try {
                Object impl = Class.forName(name).newInstance();
                for (Class type : impl.getClass().getInterfaces()) {
                    // Provider tables take precedence: an interface already present keeps its
                    // table's instances, and this implementation is not added for it.
                    if (!services.containsKey(type)) {
                        SparseArray<Object> instances = new SparseArray<>();
                        instances.put(0, impl);
                        services.put(type, instances);
                    }
                }
            } catch (Throwable e) {
                // 该实现不在本次构建中
            }
        }
    }

    public <T> T getService(Class<T> type) {
        SparseArray<Object> instances = services.get(type);
        if (instances == null || instances.size() == 0) {
            return null;
        }
        return type.cast(instances.valueAt(0));
    }

    public Map<Class, SparseArray<Object>> getServices() {
        return services;
    }
}
