package com.evvalin;

import android.util.SparseArray;

import app.service.InstanceCache;
import base.core.component.common.registry.target.Engine;
import base.core.module.EngineModule;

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
      instances.put(0, new EngineModule());
      registry.put(key, instances);
   }
}
