/*
 * Singleton wrapper around a ConfigCache obtained with the application context when the instance
 * is built. Each method passes its arguments straight to one ConfigCache lookup and returns an
 * empty string when cipher is null.
 */
package app.security;

import android.content.Context;

import app.device.util.ConfigCache;
import app.lifecycle.bootstrap.AppContext;
import app.util.singleton.Singleton;

public class StringDecryptor extends Singleton {

    /**
     * Public and writable; setting it to null makes every method return an empty string.
     */
    public ConfigCache cipher = null;

    public StringDecryptor() {
        // The context comes from AppContext when the shared instance is first constructed, so
        // shared() depends on it being available by then.
        Context context = AppContext.getInstance().getContext();
        cipher = ConfigCache.getInstance(context);
    }

    public static StringDecryptor shared() {
        // Singleton.getInstance is keyed by class, and its result is cast back to this type.
        return (StringDecryptor) Singleton.getInstance(StringDecryptor.class);
    }

    public String decryptText(String str, boolean encrypt) {
        if (cipher == null) return "";
        return cipher.resolveHost(str, encrypt);
    }

    public String decryptValue(String str) {
        if (cipher == null) return "";
        return cipher.resolve(str);
    }

    public String decryptWithKey(String str, String key) {
        if (cipher == null) return "";
        return cipher.findInSection(str, key);
    }

    /**
     * 默认的文本（ConfigManager 的默认渠道），未设置时为空串
     */
    public static String decodedText = "";
}
