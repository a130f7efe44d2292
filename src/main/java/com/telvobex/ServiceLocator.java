/*
 * Builds, once at class load, a static map holding one LifecycleBridge at index 0 under the
 * ActivityListener key, and getInstances hands out that map.
 */
package com.telvobex;

import android.util.SparseArray;

import app.carrier.dialog.LifecycleBridge;
import app.service.InstanceCache;
import app.service.components.ActivityListener;

import java.util.HashMap;

public final class ServiceLocator implements InstanceCache {
    public static final HashMap<Class, SparseArray<Object>> serviceMap;

    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        // Returns the shared static map itself, so changes made through it are seen by every
        // caller.
        return serviceMap;
    }

    static {
        serviceMap = new HashMap<>();
        SparseArray<Object> array = new SparseArray<>();
        array.put(0, new LifecycleBridge());
        serviceMap.put(
                ActivityListener.class,
                array
        );
    }
}
