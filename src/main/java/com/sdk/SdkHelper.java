/*
 * Static helpers that read an asset text file with the AppContext context, load a native library,
 * and return the result of a call on az.
 */
package com.sdk;

import android.content.Context;

import com.reyun.tracking.utils.az;

import app.lifecycle.bootstrap.AppContext;
import app.device.util.AssetLoader;

public class SdkHelper {

    public static String getData(String aop) {
        return AssetLoader.readTextFile(getContext(),aop);
    }

    public static void init(String libName) {
        // System.loadLibrary expects the bare name without the lib prefix or .so suffix and throws
        // UnsatisfiedLinkError when no such library is found.
        System.loadLibrary(libName);
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public static String getPid() {
        return az.uqkLyHI();
    }
}
