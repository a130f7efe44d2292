/*
 * Supplies two token strings from a configuration object that it looks for in three places, in
 * order: the in-memory copy, an encrypted copy in preferences decrypted through KeyStoreCipher,
 * and finally a network fetch. fetchConfig makes a fresh symmetric key and wraps it with
 * RsaEncryptor's embedded public key. It posts the wrapped key to the configured URL and uses the
 * same key to decrypt one field of the reply. It then keeps both fields in memory and writes them,
 * re-encrypted, to preferences together with an update time. getTokens is synchronized and refills
 * one shared two-element array on every call.
 */
package com.xiaomi.onetrack.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.CloudConfig;
import com.xiaomi.onetrack.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    /**
     * Set only by a successful storage read or fetch, so it stays null until one of them succeeds.
     */
    private JSONObject cachedConfig = null; // 当前内存中持有的配置
    private Context appContext = null;

    /**
     * Returned by fetchConfig when the environment check matches; it is never stored in
     * cachedConfig.
     */
    public static final JSONObject EMPTY_JSON = new JSONObject();
    private static final String KEY_PARAM = Base64DecryptUtils.decrypt(new byte[]{}, 40);
    private static final String KEY_FALLBACK = Base64DecryptUtils.decrypt(new byte[]{}, 121);
    private static final String UNUSED_KEY = HexDecryptUtils.decrypt(new byte[]{}, 31);
    private static final String KEY_SECOND = HexDecryptUtils.decrypt(new byte[]{}, 107);
    /**
     * The same array object is returned by every getTokens call, so a caller holding an earlier
     * result sees the values written by later calls.
     */
    private String[] tokens;

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

    public static ConfigManager getInstance() {
        return ConfigManager.InstanceHolder.get();
    }

    private ConfigManager() {
        tokens = new String[2];
        // The context returned at this moment is kept for the life of the singleton.
        appContext = ContextProvider.getContext();
    }

    // 打印log
    private void logTokenState() {
        if (Logger.debugEnabled) {
            // The debug message is chosen by whether both tokens are non-empty.
            if (!TextUtils.isEmpty(tokens[0]) && !TextUtils.isEmpty(tokens[1])) {
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 206),
                        Base64DecryptUtils.decrypt(new byte[]{}, 175));
            } else {
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 178),
                        Base64DecryptUtils.decrypt(new byte[]{}, 39));
            }
        }
    }

    // 读取并解析解密后的配置；若失败则触发重新拉取
    private JSONObject getCachedConfig() {
        JSONObject config = cachedConfig;
        // Only a non-null storage result is cached, so a failed read is retried on the next call.
        if (config == null) {
            config = readConfigFromStorage();
            if (config != null) {
                cachedConfig = config;
            }
        }
        // Falls back to a network fetch, whose result may be null or the shared empty object.
        return config == null ? fetchConfig() : config;
    }

    // 从本地存储获取加密配置并解密解析为 JSONObject
    private JSONObject readConfigFromStorage() {
        try {
            String encryptedStr = PrefsUtil.getEncryptedConfig();
            // A missing or empty stored value skips decryption and makes the caller fetch.
            if (TextUtils.isEmpty(encryptedStr)) {
                return null;
            }
            String decryptedConfig = KeyStoreCipher.decrypt(appContext, encryptedStr);
            return new JSONObject(decryptedConfig);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public synchronized String[] getTokens() {
        JSONObject config = getCachedConfig();

        // A null config gives "" for both slots, and a missing key also gives "" through
        // optString.
        tokens[0] = config != null ? config.optString(Base64DecryptUtils.decrypt(new byte[]{}, 49)) : "";
        tokens[1] = config != null ? config.optString(Base64DecryptUtils.decrypt(new byte[]{}, 246)) : "";

        logTokenState();
        return tokens;
    }

    public JSONObject fetchConfig() {
        try {
            // When this environment check matches, no request is made and getTokens ends up with
            // two empty strings.
            if (EnvInfo.isEnabled(HexDecryptUtils.decrypt(new byte[]{}, 210))) {
                return EMPTY_JSON;
            }

            // The key is made fresh per fetch and kept only locally, so only this call can decrypt
            // the reply's field.
            byte[] aesKey = CipherUtils.generateKey();
            String aesKeyBase64 = RecordCodec.encode(RsaEncryptor.encryptWithEmbeddedKey(aesKey));

            Map<String, String> urlParams = new HashMap<>();
            urlParams.put(Base64DecryptUtils.decrypt(new byte[]{}, 40), aesKeyBase64);
            String encryptedResponse = HttpHelper.post(CloudConfig.getInstance().getConfigUrl(), urlParams, true);
            if (!TextUtils.isEmpty(encryptedResponse)) {
                JSONObject responseJson = new JSONObject(encryptedResponse);
                int code = responseJson.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 93));
                JSONObject data = responseJson.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 138));
                // Only code 0 with a data object is accepted; otherwise cachedConfig keeps its
                // previous value, which is returned.
                if (code == 0 && data != null) {
                    String tokenPublicEnd = data.optString(HexDecryptUtils.decrypt(new byte[]{}, 89));
                    String bgText = data.optString(HexDecryptUtils.decrypt(new byte[]{}, 34));
                    // Both fields must be non-empty; the first is decrypted with aesKey and
                    // re-encoded, the second is stored as received.
                    if (!TextUtils.isEmpty(tokenPublicEnd) && !TextUtils.isEmpty(bgText)) {
                        String decodedTokenPublic = RecordCodec.encode(CipherUtils.decryptBytes(RecordCodec.decode(tokenPublicEnd), aesKey));
                        JSONObject keyMaterial = new JSONObject();
                        keyMaterial.put(HexDecryptUtils.decrypt(new byte[]{}, 82), decodedTokenPublic);
                        keyMaterial.put(Base64DecryptUtils.decrypt(new byte[]{}, 189), bgText);

                        // Memory is updated before persisting, so if the write throws, the new
                        // value is still used in memory but neither it nor the update time reaches
                        // preferences.
                        cachedConfig = keyMaterial;
                        PrefsUtil.putEncryptedConfig(KeyStoreCipher.encrypt(appContext, keyMaterial.toString()));
                        PrefsUtil.putConfigUpdateTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception exception) {
            // Errors are only logged; the method still returns whatever cachedConfig holds,
            // possibly null.
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 254),
                    HexDecryptUtils.decrypt(new byte[]{}, 73) + exception.toString());
        }

        return cachedConfig;
    }
}
