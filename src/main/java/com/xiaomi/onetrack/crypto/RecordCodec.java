/*
 * Base64 helpers without line wrapping, plus a per-install key: getKeyBytes reads it from private
 * SharedPreferences, creates and saves it the first time, and caches the decoded bytes in a static
 * field.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.xiaomi.onetrack.core.ContextProvider;

import java.security.SecureRandom;

/**
 * 记录的文本编码(Base64)与本地加密密钥
 * 密钥为 8 个随机字节, 首次使用时生成并保存; 其小写十六进制串(16 字节)即 AES 密钥
 */
public class RecordCodec {
    private static final String PREFS = "onetrack_record_key";
    private static final String KEY = "key";
    private static byte[] keyBytes;

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * Synchronized so concurrent first calls cannot generate and save two different keys; it needs
     * ContextProvider.init to have run for its context.
     */
    public static synchronized byte[] getKeyBytes() {
        if (keyBytes == null) {
            SharedPreferences prefs = ContextProvider.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String saved = prefs.getString(KEY, null);
            if (saved == null) {
                byte[] key = new byte[8];
                new SecureRandom().nextBytes(key);
                saved = encode(key);
                // apply() writes asynchronously; this process keeps using the in-memory copy
                // meanwhile, so the key stays the same.
                prefs.edit().putString(KEY, saved).apply();
            }
            keyBytes = decode(saved);
        }
        return keyBytes;
    }
}
