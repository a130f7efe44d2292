/*
 * Provides RSA public-key encryption in two forms: one with a key embedded as encoded text and one
 * with raw X.509 key bytes passed in by the caller. The embedded text is decoded by RecordCodec
 * and parsed by a KeyFactory chosen by API level. Both methods catch every failure, log it and
 * return null. ConfigManager uses encryptWithEmbeddedKey to wrap its per-request symmetric key.
 */
package com.xiaomi.onetrack.crypto;

import android.os.Build;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    public static final String RSA_PUBLIC_KEY_BASE64 = null;
    private static final String CIPHER_TRANSFORMATION = null;
    private static final String CIPHER_PROVIDER = null;
    private static final String KEY_ALGORITHM = null;
    private static final String KEY_PROVIDER = null;

    /**
     * 使用内置的公钥对数据进行RSA加密，失败时返回null
     */
    public static byte[] encryptWithEmbeddedKey(byte[] bArr) throws Exception {
        try {
            // The public key is decoded again on every call; nothing is cached.
            RSAPublicKey decodePublicKey = decodePublicKey(Base64DecryptUtils.decrypt(new byte[]{}, 97));
            // 此处 Cipher.getInstance() 不可能为空
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 33),
                    Base64DecryptUtils.decrypt(new byte[]{}, 32));
            cipher.init(Cipher.ENCRYPT_MODE, decodePublicKey);
            // doFinal throws when the input is too long for the key size and padding, which ends
            // in the catch and a null result.
            return cipher.doFinal(bArr);
        } catch (Exception e) {
            Logger.error(Logger.tag(HexDecryptUtils.decrypt(new byte[]{}, 158)),
                    Base64DecryptUtils.decrypt(new byte[]{}, 115), e);
            return null;
        }
    }

    private static RSAPublicKey parsePublicKey(byte[] bArr) throws Exception {
        // 此处 KeyFactory.getInstance() 不可能为空
        return (RSAPublicKey) KeyFactory.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 108)).generatePublic(new X509EncodedKeySpec(bArr));
    }

    public static byte[] encryptWithKey(byte[] bArr, byte[] bArr2) {
        try {
            // No provider is named here, unlike encryptWithEmbeddedKey, so the platform default is
            // used.
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 197));
            cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(bArr));
            return cipher.doFinal(bArr2);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 30),
                    Base64DecryptUtils.decrypt(new byte[]{}, 149), e);
            return null;
        }
    }

    /**
     * 解码公钥字符串
     * @param base64PublicKey 编码后的公钥
     */
    private static RSAPublicKey decodePublicKey(String base64PublicKey) throws Exception {
        // 此处 KeyFactory.getInstance() 不可能为空
        KeyFactory keyFactory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                    KeyFactory.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 18)) :
                    KeyFactory.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 148),
                            Base64DecryptUtils.decrypt(new byte[]{}, 223));
        // From Android P on, the key factory is requested without a provider, while older versions
        // name one explicitly.
        return (RSAPublicKey)keyFactory.generatePublic(new X509EncodedKeySpec(RecordCodec.decode(base64PublicKey)));
    }
}
