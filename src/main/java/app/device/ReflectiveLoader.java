/*
 * Finds a class and a method by decoded names through reflection and calls the method with the
 * context to get a string. On success it saves that string, behind a decoded prefix, into KvStore.
 * A failed lookup or call returns null and stores nothing.
 */
package app.device;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Method;

import app.device.util.KvStore;

public class ReflectiveLoader {
    public static String loadByReflection(Context context) {
        String result = null;
        String className = HexDecryptUtils.decrypt(new byte[]{}, 151);
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            return result;
        }
        String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 197);
        try {
            Method method = cls.getMethod(methodName, Context.class);
            // A null receiver requires the method to be static. A non-string result fails the cast
            // and returns null.
            result = (String) method.invoke(null, context);
        } catch (Exception e) {
            return result;
        }
        String key = Base64DecryptUtils.decrypt(new byte[]{}, 188);
        // A store failure is ignored, and the loaded value is still returned.
        try {
            KvStore.putString(key, Base64DecryptUtils.decrypt(new byte[]{}, 144) + result);
        } catch (Exception e) {
            // Do nothing
        }
        return result;
    }
}
