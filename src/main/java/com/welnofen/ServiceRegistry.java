/*
 * Holds a static map from service class to a SparseArray of prebuilt instances. It is filled once
 * with a LifecycleBridge under Loader at key 0, and getInstances returns that same map.
 */
package com.welnofen;

import android.util.SparseArray;

import app.lifecycle.LifecycleBridge;
import app.service.InstanceCache;
import app.service.components.Loader;

import java.util.HashMap;

/**
 * 服务注册表：按类型登记预置的实现实例
 */

public final class ServiceRegistry implements InstanceCache {

    public static final HashMap<Class, SparseArray<Object>> services = new HashMap<>();

    static {

        SparseArray<Object> arr0 = new SparseArray<>();
        arr0.put(0, new LifecycleBridge());
        services.put(Loader.class, arr0);

    }

    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        return services;
    }
}
