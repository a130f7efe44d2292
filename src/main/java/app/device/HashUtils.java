/*
 * Turns a string or byte array into a lowercase text digest. The bytes go through a MessageDigest
 * whose algorithm name is decoded at run time. The digest is then read as a non-negative
 * BigInteger and formatted with a decoded pattern. Any failure yields the empty default instead of
 * an exception.
 */
package app.device;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class HashUtils {
    // The decrypted values are discarded.
    static {
        HexDecryptUtils.decrypt(new byte[]{}, 135);
        HexDecryptUtils.decrypt(new byte[]{}, 7);
        Base64DecryptUtils.decrypt(new byte[]{}, 5);
        Base64DecryptUtils.decrypt(new byte[]{}, 70);
        Base64DecryptUtils.decrypt(new byte[]{}, 149);
        Base64DecryptUtils.decrypt(new byte[]{}, 88);
        Base64DecryptUtils.decrypt(new byte[]{}, 209);
        Base64DecryptUtils.decrypt(new byte[]{}, 255);
        HexDecryptUtils.decrypt(new byte[]{}, 94);
        HexDecryptUtils.decrypt(new byte[]{}, 153);
        Base64DecryptUtils.decrypt(new byte[]{}, 42);
        HexDecryptUtils.decrypt(new byte[]{}, 72);
        HexDecryptUtils.decrypt(new byte[]{}, 132);
        Base64DecryptUtils.decrypt(new byte[]{}, 58);
        Base64DecryptUtils.decrypt(new byte[]{}, 136);
        HexDecryptUtils.decrypt(new byte[]{}, 208);
    }

    /**
     * Returned when the algorithm lookup or the formatting fails, so callers get an empty string
     * rather than an exception.
     */
    private static final String EXCEPTION_DEFAULT = "";

    public static String hashString(String str) {
        // Null is hashed as the empty string, so null and "" give the same digest.
        if (null == str) {
            str = "";
        }
        // getBytes uses the platform default charset, so how non-ASCII input hashes depends on
        // that charset.
        return hashBytes(str.getBytes());
    }

    public static String hashBytes(byte[] bytes) {

        String digest = EXCEPTION_DEFAULT;
        BigInteger value;
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(HexDecryptUtils.decrypt(new byte[]{}, 17));
            messageDigest.update(bytes);
            // Signum 1 reads the digest as unsigned, so the number is non-negative even when the
            // first digest byte has its top bit set.
            value = new BigInteger(1, messageDigest.digest());
        } catch (Exception e) {
            // An unavailable algorithm returns the empty default at once, before any formatting.
            return digest.toLowerCase();
        }
        String formatter = HexDecryptUtils.decrypt(new byte[]{}, 54);
        try {
            digest = String.format(formatter, value);
        } catch (Exception e) {
            // Falls back to the default value
        }
        return digest.toLowerCase();
    }
}
