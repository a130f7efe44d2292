/*
 * Builds, at class load, a static map with one key, ApproveDialog, whose SparseArray holds a new
 * ApproveDialogImpl at index 0, and getInstances returns that same map.
 */
package com.tordevio;

import android.util.SparseArray;

import app.service.InstanceCache;
import app.service.components.ApproveDialog;
import plugin.ui.dialog.impl.ApproveDialogImpl;

import java.util.HashMap;

public final class ServiceMapProvider implements InstanceCache {
    public static final HashMap<Class, SparseArray<Object>> serviceMap;

    @Override
    public HashMap<Class, SparseArray<Object>> getInstances() {
        return ServiceMapProvider.serviceMap;
    }

    static {
        serviceMap = new HashMap<Class, SparseArray<Object>>();
        Class cls = ApproveDialog.class;
        SparseArray sas = new SparseArray<Object>();
        ApproveDialogImpl dialogImpl = new ApproveDialogImpl();
        // Index 0 is the only slot filled in the SparseArray.
        int i = 0;
        sas.put(i, dialogImpl);
        serviceMap.put(cls, sas);
    }
}
