/*
 * Looks up values through reflection, gated by checkReflectionFlag, which caches whether a
 * reflectively called no-arg method returns an expected string. getCachedValue and
 * getSecureSetting consult that flag first and give "" and -1 when it is false. The flag and
 * getCachedValue's result sit in static fields with no locking, so a race only repeats the lookup.
 */
package com.qq.ads.comm.plugin.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.lang.reflect.Method;

public class ReflectionUtil {
    public static String cachedValue;
    public static Boolean cachedFlag;

    public static String getCachedValue() {
        String result = cachedValue;

        // An empty string is cached when the flag is false, so later calls skip both reflection
        // steps.
        if (result == null) {
            if (!checkReflectionFlag()) {  // 判断反射标记
                result = "";
                cachedValue = "";
            } else {
                result = invokeStaticString(
                        Base64DecryptUtils.decrypt(new byte[]{}, 11),
                        Base64DecryptUtils.decrypt(new byte[]{}, 164)
                );
                cachedValue = result;
            }
        }
        return result;
    }

    /**
     * className is not the class loaded; it is the single String argument passed to a method found
     * on a fixed class. defaultVal comes back on empty className or any Throwable, otherwise the
     * invoked method's result, which may be null.
     */
    public static String invokeStaticString(String className, String defaultVal) {
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> clazz = Class.forName(
                        Base64DecryptUtils.decrypt(new byte[]{}, 105)
                );
                Method getMethod = clazz.getDeclaredMethod(
                        Base64DecryptUtils.decrypt(new byte[]{}, 70),
                        new Class[]{String.class}
                );

                // The Class object is passed as receiver; for a static method Java ignores the
                // receiver.
                defaultVal = (String) getMethod.invoke(clazz, new Object[]{className});
                Logger.debug(
                        Base64DecryptUtils.decrypt(new byte[]{}, 133)
                                + defaultVal, new Object[0]);
            } catch (Throwable t) {
                Logger.debug(
                        HexDecryptUtils.decrypt(new byte[]{}, 245)
                                + t.getMessage()
                );
            }
            return defaultVal;
        }
        return defaultVal;
    }

    //用于从系统中获取某个特定的值
    public static int getSecureSetting() {
        // Settings.Secure.getInt returns -1 here when the setting is absent; the value is read on
        // every call, not cached.
        return checkReflectionFlag()
                ? Settings.Secure.getInt(SdkContext.getInstance().getContext().getContentResolver(), Base64DecryptUtils.decrypt(new byte[]{}, 92), -1)
                : -1;
    }

    public static boolean checkReflectionFlag() {
        Boolean result = cachedFlag;
        if (result == null) {
            String str = HexDecryptUtils.decrypt(new byte[]{}, 190);
            try {
                Class<?> clazz = Class.forName(str);
                Method m = clazz.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 109));
                m.setAccessible(true);
                result = HexDecryptUtils.decrypt(new byte[]{}, 50).equals(m.invoke(clazz));
                cachedFlag = result;
            } catch (Exception e) {
                // Any exception from lookup or invocation caches FALSE, so a failed check is never
                // retried.
                cachedFlag = Boolean.FALSE;
            }
            result = cachedFlag;
        }

        return result;
    }
}
