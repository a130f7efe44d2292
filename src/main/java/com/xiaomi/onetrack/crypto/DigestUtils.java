/*
 * Message-digest and hex-encoding helpers built on java.security.MessageDigest. Three private
 * getters each request a new MessageDigest by algorithm name, so no digest object is shared
 * between calls. The public wrappers either digest raw bytes or first encode a String with a named
 * charset, then pass the digest through encodeHex, and each hex wrapper asks for lowercase.
 * formatDigest and hashString take a separate path: they read the digest as a positive BigInteger
 * and render it through a format string.
 */
package com.xiaomi.onetrack.crypto;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final char[] hexUpperChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] hexLowerChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String presetName = HexDecryptUtils.decrypt(new byte[]{}, 29);

    private static MessageDigest getTextDigest() {
        return getDigest(HexDecryptUtils.decrypt(new byte[]{}, 16));
    }

    private static MessageDigest getDefaultDigest() {
        return getDigest(Base64DecryptUtils.decrypt(new byte[]{}, 242));
    }

    /**
     * Turns a missing algorithm into an unchecked RuntimeException carrying only the message, so
     * callers need no throws clause but the original exception is not attached as the cause.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Returns null for null content, and also when the charset name is unsupported, because that
     * exception is caught and ignored.
     */
    private static byte[] getBytesWithCharset(String content, String charset) {
        byte[] bytes = null;
        if (content == null) {
            return bytes;
        } else {
            try {
                bytes = content.getBytes(charset);
            } catch (UnsupportedEncodingException error) {
            }

            return bytes;
        }
    }

    public static byte[] defaultDigestOfString(String content) {
        byte[] data = getBytesWithCharset(content, HexDecryptUtils.decrypt(new byte[]{}, 145));
        return defaultDigest(data);
    }

    public static String defaultDigestHex(String content) {
        byte[] bytes = defaultDigestOfString(content);
        return toHexString(bytes, true);
    }
    public static String defaultDigestHexOfBytes(byte[] bytes) {
        return toHexString(defaultDigest(bytes), true);
    }
    public static String textDigestHex(String content) {
        byte[] bytes = textDigest(content);
        return toHexString(bytes, true);
    }

    public static String alternateDigestHex(String string) {
        return toHexString(alternateDigestOfString(string), true);
    }

    public static byte[] alternateDigestOfString(String string) {
        MessageDigest digest = getAlternateDigest();
        return digest.digest(getBytesWithCharset(string, HexDecryptUtils.decrypt(new byte[]{}, 246)));
    }

    public static byte[] textDigest(String content) {
        byte[] data = getBytesWithCharset(content, Base64DecryptUtils.decrypt(new byte[]{}, 187));
        return getTextDigest().digest(data);
    }

    private static MessageDigest getAlternateDigest() {
        return getDigest(HexDecryptUtils.decrypt(new byte[]{}, 220));
    }

    public static byte[] defaultDigest(byte[] stream) {
        return getDefaultDigest().digest(stream);
    }

    public static byte[] alternateDigest(byte[] stream) {
        return getAlternateDigest().digest(stream);
    }

    /**
     * lowerCase picks between the two digit tables; every hex wrapper in this class passes true.
     */
    public static String toHexString(byte[] stream, boolean lowerCase) {
        char[] hexChars = lowerCase ? hexLowerChars : hexUpperChars;
        return new String(encodeHex(stream, hexChars));
    }

    public static String alternateDigestHexOfBytes(byte[] stream) {
        return toHexString(alternateDigest(stream), true);
    }

    /**
     * Each byte becomes two characters, high nibble first, so the output is exactly twice the
     * input length. Masking before the unsigned shift keeps sign extension out. For the byte -1
     * (0xFF), 240 & -1 is 240, and shifting right by 4 gives 15; 15 & -1 is 15, so it encodes as
     * "ff". The byte 0x3C encodes as "3c".
     */
    private static char[] encodeHex(byte[] data, char[] hexChars) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;

        for (int j = 0; i < l; ++i) {
            out[j++] = hexChars[(240 & data[i]) >>> 4];
            out[j++] = hexChars[15 & data[i]];
        }
        return out;
    }
    /**
     * Returns "" for null data, or when any step throws (the error is logged). Otherwise it
     * returns the digest formatted as a number and then lowercased; the lowercasing also runs on
     * the "" fallback.
     */
    public static String formatDigest(byte[]data){
        String result = "";
        try {
            if (data != null) {
                MessageDigest messageDigest = MessageDigest.getInstance(HexDecryptUtils
                        .decrypt(new byte[]{}, 193));
                messageDigest.update(data);
                // Treat the digest as a positive number
                BigInteger no = new BigInteger(1, messageDigest.digest());
                // A BigInteger carries no leading zero bytes, so the text can come out shorter
                // than twice the digest length unless the format string pads it.
                result = String.format(Base64DecryptUtils.decrypt(new byte[]{}, 230), no);
            }
        }catch(Exception e){
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 51),
                    Base64DecryptUtils.decrypt(new byte[]{}, 94) + e);
        }
        return result.toLowerCase();
    }

    /**
     * Null or empty input returns "" without hashing. Other strings are encoded with the platform
     * default charset, unlike the named charsets used by the other String helpers.
     */
    public static String hashString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return DigestUtils.formatDigest(str.getBytes());
    }

}
