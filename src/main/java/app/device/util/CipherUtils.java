/*
 * Encrypts and decrypts strings with a symmetric cipher whose key and IV are both the password
 * padded to exactly 16 bytes by padKey. encryptBytes and decryptBytes do the raw cipher work and
 * return null on any failure. encryptBase64 and decryptBase64 wrap them with NO_WRAP Base64 and
 * turn failures into an empty string. padKey and encryptBytes convert text with the shared charset
 * field.
 */
package app.device.util;

import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密，密钥同时用作IV
 */
public class CipherUtils {
    /**
     * Key and IV length in bytes; padKey always returns exactly this many bytes.
     */
    private static final int WORD_SIZE = 16;
    /**
     * This field is public and mutable. Reassigning it changes how passwords and plaintext map to
     * bytes, so data encrypted before the change may stop decrypting.
     */
    public static Charset charset = Charset.forName(Base64DecryptUtils.decrypt(new byte[]{}, 26));

    static {
        Base64DecryptUtils.decrypt(new byte[]{}, 186);
        HexDecryptUtils.decrypt(new byte[]{}, 65);
    }

    public static byte[] encryptBytes(String content, String password) {
        try {
            // A new key spec and Cipher are made on every call, so calls share no cipher state.
            Key sKeySpec = new SecretKeySpec(padKey(password), HexDecryptUtils.decrypt(new byte[]{}, 154));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 133));
            byte[] iv = padKey(password);
            AlgorithmParameterSpec IvParameters = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, IvParameters);
            return cipher.doFinal(content.getBytes(charset));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decryptBytes(byte[] content, String password) {
        try {
            SecretKeySpec key = new SecretKeySpec(padKey(password), HexDecryptUtils.decrypt(new byte[]{}, 200));
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 112));
            byte[] iv = padKey(password);
            AlgorithmParameterSpec ivParameter = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameter);
            return cipher.doFinal(content);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将密钥截断或用'0'补齐到16字节
     */
    public static byte[] padKey(String key) {
        // Example: a password encoding to 3 bytes keeps those 3, and the remaining 13 become '0'
        // (0x30). A 20-byte encoding is cut to its first 16.
        byte[] bytes = key.getBytes(charset);
        byte[] realKey = new byte[WORD_SIZE];
        for (int i = 0; i < WORD_SIZE; i++) {
            if (bytes.length > i) {
                realKey[i] = bytes[i];
            } else {
                realKey[i] = '0';
            }
        }
        return realKey;
    }

    public static String encryptBase64(String content, String password) {
        byte[] result = encryptBytes(content, password);
        if (result != null) {
            return new String(Base64.encode(result, Base64.NO_WRAP));
        }
        // Failure is reported as an empty string, not null.
        return "";
    }

    public static String decryptBase64(String content, String password) {
        // Null or empty input returns an empty string without running the cipher.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // Malformed Base64 throws IllegalArgumentException. The catch below absorbs it, so
            // that case also ends in an empty string.
            byte[] data = Base64.decode(content.getBytes(), Base64.NO_WRAP);
            if (data != null) {
                byte[] result = decryptBytes(data, password);
                if (result != null) {
                    return new String(result);
                }
            }
        } catch (Exception e) {

        }
        return "";
    }
}
