/*
 * Hashes a string's UTF-8 bytes with MD5 into hex text. Null is hashed as the empty string, and
 * any exception returns the empty string.
 */
package app.device;

import java.security.MessageDigest;

/**
 * MD5摘要，结果为32位小写十六进制
 */
public final class Md5Utils {

    public static String md5Hex(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // The mask undoes sign extension: byte 0xA3 is -93, shifting it gives -6, and &
                // 0xF turns that into 10, so the pair written is a3.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
