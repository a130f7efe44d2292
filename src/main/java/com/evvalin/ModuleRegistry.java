/*
 * Holds one static, process-wide map from a class key to int-indexed instances and hands it out
 * through the InstanceCache interface.
 */
package com.evvalin;

import android.util.SparseArray;

import app.service.InstanceCache;
import app.analytics.core.AnalyticsServiceImpl;
import app.service.components.Engine;

import java.util.HashMap;

public final class ModuleRegistry implements InstanceCache {
   public static final HashMap<Class, SparseArray<Object>> registry = new HashMap<>();

   @Override
   public HashMap<Class, SparseArray<Object>> getInstances() {
      return registry;
   }

   static {
      Class key = Engine.class;
      SparseArray<Object> instances = new SparseArray<>();
      instances.put(0, new AnalyticsServiceImpl());
      registry.put(key, instances);
   }
}
