/*
 * Reads a string for a key by calling a static two-argument String method of a class resolved at
 * runtime, passing the key and a fallback.
 */
package app.channel;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;

import java.lang.reflect.Method;

public final class ReflectStringInvoker {

    /**
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回字符串
     */
    public static String callStatic(String key, String defaultValue) {
        // Starts as the fallback so any reflection failure, which is only logged, returns
        // defaultValue; a null result from the invoked method is returned as null.
        String methodRet = defaultValue;
        try {
            Class<?> prop = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 198));
            Method get = prop.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 38), String.class, String.class);
            // 第一个参数key,第二个参数是默认值
            methodRet = (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 255), HexDecryptUtils.decrypt(new byte[]{}, 25), e);
        }
        return methodRet;
    }

    /**
     * Uses "" as the fallback, so callers can test the result with TextUtils.isEmpty.
     */
    public static String callStaticDefault(String key) {
        return callStatic(key, "");
    }
}
