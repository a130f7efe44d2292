/*
 * Declares one accessor that exposes a map from each class to a SparseArray of objects.
 */
package app.service;

import android.util.SparseArray;

import java.util.HashMap;

public interface InstanceCache
{

    HashMap<Class, SparseArray<Object>> getInstances();
}
