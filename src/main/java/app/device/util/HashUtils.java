/*
 * Turns bytes into hex text and hashes strings with MessageDigest. toHexString maps each byte to
 * two hexTable entries through toHexByte. digestHexString and digestHexSafe both hash the key's
 * default-charset bytes with a digest named by a decoded string. They differ in how they build the
 * hex and in their failure result: digestHexString returns an empty string, digestHexSafe returns
 * the original key.
 */
package app.device.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.security.MessageDigest;

/**
 * HASH工具类
 */
public final class HashUtils {
    /**
     * Sixteen entries indexed by nibble value 0 to 15; toHexByte reads two per byte.
     */
    public static final String[] hexTable = {HexDecryptUtils.decrypt(new byte[]{-17}, 223),
            Base64DecryptUtils.decrypt(new byte[]{}, 216),
            Base64DecryptUtils.decrypt(new byte[]{}, 8),
            Base64DecryptUtils.decrypt(new byte[]{}, 220),
            Base64DecryptUtils.decrypt(new byte[]{}, 55),
            Base64DecryptUtils.decrypt(new byte[]{}, 2),
            HexDecryptUtils.decrypt(new byte[]{-112}, 166),
            Base64DecryptUtils.decrypt(new byte[]{}, 247),
            HexDecryptUtils.decrypt(new byte[]{-116}, 180),
            HexDecryptUtils.decrypt(new byte[]{-37}, 226),
            Base64DecryptUtils.decrypt(new byte[]{}, 23),
            Base64DecryptUtils.decrypt(new byte[]{}, 215),
            Base64DecryptUtils.decrypt(new byte[]{}, 246),
            Base64DecryptUtils.decrypt(new byte[]{}, 93),
            Base64DecryptUtils.decrypt(new byte[]{}, 102),
            Base64DecryptUtils.decrypt(new byte[]{}, 145)};

    /**
     * @param b 字节
     * @return 将byte转换成16进制
     */
    public static String toHexByte(byte b) {
        int n = b;
        // Shifts the signed byte into 0..255 before splitting it into nibbles. Example: -1 becomes
        // 255, so d1 = 15 and d2 = 15, giving hexTable[15] twice; 0x0A gives hexTable[0] +
        // hexTable[10].
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexTable[d1] + hexTable[d2];
    }

    /**
     * byte数组转换成16进制
     *
     * @param b 字节数组
     * @return 16进制
     */
    public static String toHexString(byte[] b) {
        // An empty array gives an empty string; a null array throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(toHexByte(b[i]));
        }
        return sb.toString();
    }

    /**
     * 计算摘要并转换成16进制
     *
     * @param key 原值
     * @return 摘要的16进制字符串，异常时为空串
     */
    public static String digestHexString(String key) {
        String encryptKey = "";
        MessageDigest digest = null;
        try {
            byte[] bytes = new byte[] { 79, 51, 57, 75, 10 };
            digest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(bytes, 118));

            digest.update(key.getBytes());
            byte[] md = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // OR-ing with 0xFFFFFF00 makes the int negative, so toHexString always yields
                // eight digits and substring(6) keeps the last two with any leading zero. Byte
                // 0x05 gives ffffff05 and then 05; byte -1 gives ffffffff and then ff.
                sb.append(Integer.toHexString(0xFF & b | 0xFFFFFF00).substring(6));
            }
            encryptKey = sb.toString();
        } catch (Exception e) {
            // Any exception leaves encryptKey at its initial empty value, so callers get "" rather
            // than a partial digest.
            e.printStackTrace();
        }
        return encryptKey;
    }

    /**
     * 计算摘要并转换成16进制
     *
     * @param key
     *            原值
     * @return 摘要的16进制字符串，计算失败时为原值
     */
    public static String digestHexSafe(String key) {
        MessageDigest digest = null;
        String encryptKey = null;
        try {
            // The key is copied before getInstance, so a failure in the digest step returns the
            // original text. A null key throws here, and the method then returns null.
            encryptKey = new String(key);
            digest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 173));
            digest.update(encryptKey.getBytes());
            encryptKey = toHexString(digest.digest());
        } catch (Exception e) {
        }
        return encryptKey;
    }

}
