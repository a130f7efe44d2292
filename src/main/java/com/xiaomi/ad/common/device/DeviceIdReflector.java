/*
 * At class load, finds an identifier provider by class name, creates it with its no-argument
 * constructor, and later calls one of its Context-taking methods through reflection. Load failures
 * are logged and leave the static fields unset, so lookups then return null instead of throwing.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.MLog;

import java.lang.reflect.Method;

public class DeviceIdReflector {
    public static Object implInstance;
    public static Method getIdMethod;
    public static Class<?> implClass;

    // Loads the identifier provider by reflection and checks that its lookup methods exist
    static {
        try {
            implClass = Class.forName(HexDecryptUtils.decrypt(new byte[0], 205));
            implInstance = implClass.newInstance();
            // These lookups only confirm that the methods exist. getIdMethod is assigned between
            // them, so a missing earlier method leaves it null while a missing later one does not.
            implClass.getMethod(HexDecryptUtils.decrypt(new byte[0], 2), Context.class);
            getIdMethod = implClass.getMethod(Base64DecryptUtils.decrypt(new byte[0], 89), Context.class);
            implClass.getMethod(Base64DecryptUtils.decrypt(new byte[0], 52), Context.class);
            implClass.getMethod(Base64DecryptUtils.decrypt(new byte[0], 243), Context.class);
        } catch (Exception e) {
            MLog.e(HexDecryptUtils.decrypt(new byte[0], 186), HexDecryptUtils.decrypt(new byte[0], 183), e);
        }
    }

    public static String getDeviceId(Context context) {
        return invokeDeviceId(context, getIdMethod);
    }

    public static String invokeDeviceId(Context context, Method method) {
        // Returns null when loading failed, when the call returns null or when it throws; a
        // non-String result fails the cast inside the try and is also logged and turned into null.
        if (!(implInstance == null || method == null)) {
            try {
                Object invoke = method.invoke(implInstance, context);
                if (invoke != null) {
                    return (String) invoke;
                }
            } catch (Exception e) {
                MLog.e(HexDecryptUtils.decrypt(new byte[0], 20), HexDecryptUtils.decrypt(new byte[0], 246), e);
            }
        }
        return null;
    }
}
