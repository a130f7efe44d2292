/*
 * Wraps javax.crypto Cipher calls into symmetric encrypt and decrypt helpers, plus one
 * KeyGenerator set up at class load for 128-bit keys. The string helpers turn text into bytes with
 * the platform default charset and pass them through encryptBytes or decryptWithKeyString. The
 * result is carried either as URL-safe, unwrapped Base64 (encryptToBase64 and
 * decryptBase64ToString) or as hex (encryptToHex and decryptHexToString). Failures inside the
 * cipher calls are logged and become a null byte array rather than an exception. sortCharsAndHash
 * reorders a string's characters and hands them to DigestUtils.hashString.
 */
package com.xiaomi.onetrack.crypto;

import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.io.StreamUtils;
import com.xiaomi.onetrack.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    private static final String presetValue = Base64DecryptUtils.decrypt(new byte[]{}, 135);
    private static final String presetExtra = Base64DecryptUtils.decrypt(new byte[]{}, 17);
    private static final String presetOption = Base64DecryptUtils.decrypt(new byte[]{}, 148);

    /**
     * Shared by every generateKey call and set only in the static block below; if getInstance or
     * init throws there, the exception is just logged and the field stays null.
     */
    private static KeyGenerator keyGenerator = null;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 86));
            // Asks for 128-bit keys from every later generateKey call.
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger.error(Logger.buildTag(Base64DecryptUtils.decrypt(new byte[]{}, 219)),
                    Base64DecryptUtils.decrypt(new byte[]{}, 91), e);
        }
    }

    /**
     * Returns the encoded bytes of a fresh key from the shared generator, in the byte[] form that
     * encryptBytes and decryptBytes take as keyBytes.
     */
    public static byte[] generateKey() {

        return keyGenerator.generateKey()
                .getEncoded();
    }

    /**
     * Uses keyBytes directly as the secret key; on any failure it logs the exception and a second
     * line with the content and key lengths, then returns null.
     */
    public static byte[] decryptBytes(byte[] content, byte[] keyBytes) {
        byte[] originalContent = null;
        try {
            SecretKey key = new SecretKeySpec(keyBytes, HexDecryptUtils.decrypt(new byte[]{}, 155));
            Cipher cipher = Cipher.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 77));
            cipher.init(Cipher.DECRYPT_MODE, key);
            originalContent = cipher.doFinal(content);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 15), Base64DecryptUtils.decrypt(new byte[]{}, 88), e);
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 30), HexDecryptUtils.decrypt(new byte[]{}, 224)
                    + content.length + Base64DecryptUtils.decrypt(new byte[]{}, 21) + keyBytes.length);
        }
        return originalContent;
    }

    /**
     * Reads two hex digits per byte, high digit first; Integer.parseInt with radix 16 accepts
     * either case, so "1f" gives 1*16+15 = 31. Null or empty input returns null. A trailing odd
     * digit is dropped by the integer halving, so "abc" yields one byte, 0xab = 171. Any non-hex
     * character throws NumberFormatException to the caller.
     */
    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
            // The cast wraps 128 to 255 into negative bytes, e.g. "ff" is 255 and is stored as -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * Decodes with the same URL_SAFE | NO_WRAP flags that encryptToBase64 uses. It then decrypts
     * with the key string's default-charset bytes and builds the text with the default charset.
     */
    public static String decryptBase64ToString(String strB64, String key) {
        return new String(decryptWithKeyString(Base64.decode(strB64, Base64.URL_SAFE | Base64.NO_WRAP)
                , key));
    }

    /**
     * Both value and key go through getBytes with the default charset, so the key bytes handed to
     * the cipher are exactly those bytes.
     */
    private static byte[] encryptToBytes(String value, String key) {
        return encryptBytes(value.getBytes(), key.getBytes());
    }

    //加密, 失败时返回null
    public static byte[] encryptBytes(byte[] content, byte[] keyBytes) {
        byte[] encryptedValue = null;
        try {
            SecretKey key = new SecretKeySpec(keyBytes, Base64DecryptUtils.decrypt(new byte[]{}, 236));
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 25));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedValue = cipher.doFinal(content);
        } catch (Exception e) {
            Logger.error(Logger.buildTag(Base64DecryptUtils.decrypt(new byte[]{}, 206)),
                    Base64DecryptUtils.decrypt(new byte[]{}, 82), e);
        }
        return encryptedValue;
    }

    /**
     * The key text becomes bytes through stringToBytes. A null keyString therefore gives null key
     * bytes, which SecretKeySpec rejects; that lands in the catch like any cipher failure and
     * yields null.
     */
    private static byte[] decryptWithKeyString(byte[] value, String keyString) {
        byte[] decryptedValue = null;
        try {
            byte[] keyBytes = stringToBytes(keyString);
            SecretKey key = new SecretKeySpec(keyBytes, HexDecryptUtils.decrypt(new byte[]{}, 56));

            // Decrypt.
            Cipher cipher = Cipher.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 69));
            cipher.init(Cipher.DECRYPT_MODE, key);
            decryptedValue = cipher.doFinal(value);
        } catch (Exception e) {
            Logger.error(Logger.buildTag(Base64DecryptUtils.decrypt(new byte[]{}, 29)),
                    Base64DecryptUtils.decrypt(new byte[]{}, 103), e);
        }
        return decryptedValue;
    }

    /**
     * Keeps null as null instead of throwing; otherwise encodes with the default charset.
     */
    private static byte[] stringToBytes(String value) {
        if (value != null) {
            return value.getBytes();
        }
        return null;
    }

    /**
     * Hex path: hexToBytes on the input, then the same key-string decryption as the Base64
     * variant.
     */
    public static String decryptHexToString(String strHex, String key) {
        return new String(decryptWithKeyString(hexToBytes(strHex), key));
    }

    /**
     * URL_SAFE swaps + and / for - and _, and NO_WRAP omits line breaks, matching what
     * decryptBase64ToString decodes.
     */
    public static String encryptToBase64(String value, String key) {
        return Base64.encodeToString(encryptToBytes(value, key), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Hex form of the same encrypted bytes; decryptHexToString reads it back through hexToBytes,
     * which accepts either letter case.
     */
    public static String encryptToHex(String value, String key) {
        return StreamUtils.bytesToHex(encryptToBytes(value, key));
    }

    /**
     * Hashes the characters of s after putting them in code order. Tracing the loops, "bca" and
     * "cab" both become "abc" before hashing, so they give the same result. An empty s makes
     * hashString return "", and any exception caught here also leaves "".
     */
    public static String sortCharsAndHash(String s) {
        String finalStr = "";

        try {
            // emptyString adds no characters, but concatenation turns a null s into the text
            // "null".
            char[] ch_ay = (s + KeyStoreCipher.emptyString).toCharArray();
            for (int i = 0; i < ch_ay.length; i++) {
                for (int j = 0; j < ch_ay.length - 1; j++) {
                    int a = ch_ay[i];
                    int b = ch_ay[j];
                    // Swaps whenever the character at i is smaller than the one at j, moving
                    // smaller characters toward the front; j stops one short of the last index.
                    if (a < b) {
                        char temp = ch_ay[i];
                        ch_ay[i] = ch_ay[j];
                        ch_ay[j] = temp;
                    }
                }
            }
            finalStr = String.valueOf(ch_ay);
            finalStr = DigestUtils.hashString(finalStr);
        } catch (Exception e) {
            Logger.error(HexDecryptUtils.decrypt(new byte[]{}, 24), "" + HexDecryptUtils.decrypt(new byte[]{}, 4));
        }
        return finalStr;
    }

}
