/*
 * Loads an implementation class by name once, in the static initializer, creates one instance and
 * looks up three public methods that take a Context. getId, getAltId and getExtraId each call one
 * of them through invokeIdMethod. A fourth method is only looked up, so its absence also fails
 * setup. If any step throws, the error is logged and every field not yet set stays null, which
 * makes the matching getters return null.
 */
package app.channel;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;

import java.lang.reflect.Method;

public class ReflectIdLoader {
    public static Class<?> implClass;
    public static Method idMethod;
    public static Method altIdMethod;
    public static Method extraIdMethod;
    public static Object implInstance;

    static {
        String className = Base64DecryptUtils.decrypt(new byte[]{}, 32);
        try {
            implClass = Class.forName(className);
            // newInstance needs an accessible no-argument constructor; it runs before the method
            // lookups, so if it fails all three Method fields stay null.
            implInstance = implClass.newInstance();
            idMethod = implClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 154), Context.class);
            altIdMethod = implClass.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 145), Context.class);
            extraIdMethod = implClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 66), Context.class);
            // only checks that this method exists
            implClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 138), Context.class);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 56), Base64DecryptUtils.decrypt(new byte[]{}, 43), e);
        }
    }

    public static String getId(Context context) {
        return invokeIdMethod(context, idMethod);
    }

    public static String getAltId(Context context) {
        return invokeIdMethod(context, altIdMethod);
    }

    public static String getExtraId(Context context) {
        return invokeIdMethod(context, extraIdMethod);
    }

    /**
     * Returns null when loading failed, when the invoked method returns null or when it throws; a
     * non-String result makes the cast throw ClassCastException, which is also caught and logged.
     */
    public static String invokeIdMethod(Context context, Method method) {
        if (implInstance != null && method != null) {
            try {
                Object result = method.invoke(implInstance, context);
                if (result != null) {
                    return (String) result;
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 161), Base64DecryptUtils.decrypt(new byte[]{}, 86), e);
            }
        }
        return null;
    }
}
