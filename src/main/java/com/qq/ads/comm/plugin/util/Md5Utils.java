/*
 * Produces hex strings of message digests for files and strings. fileMd5 streams a file through a
 * MessageDigest in 16 KB chunks, and stringMd5 digests the encoded bytes of a string. The
 * algorithm and charset names both come from Base64DecryptUtils.decrypt. Both pass the digest to
 * bytesToHex, which joins byteToHex for each byte, and each byte looks up two HEX_DIGITS entries.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    // lookup table for the two hex characters of a byte
    public static final String[] HEX_DIGITS = {};

    public Md5Utils() {
    }

    /**
     * Maps the signed byte to 0..255 and uses its high and low four bits as indexes 0..15 into
     * HEX_DIGITS. Example: -1 becomes 255, giving index 15 twice.
     */
    public static String byteToHex(byte value) {
        int unsigned = value;
        if(value < 0) {
            unsigned = value + 256;
        }

        int high = unsigned / 16;
        return HEX_DIGITS[high] + HEX_DIGITS[unsigned % 16];
    }

    public static String fileMd5(File file) {
        // A null or missing file returns an empty string without opening anything.
        if(file != null && file.exists()) {
            FileInputStream stream = null;

            try {
                MessageDigest digest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 146));
                stream = new FileInputStream(file);
                byte[] buffer = new byte[16384];

                while(true) {
                    int read = stream.read(buffer);
                    // read returns -1 at end of file, which ends the loop and produces the digest
                    // of everything read so far.
                    if(read <= 0) {
                        return bytesToHex(digest.digest());
                    }

                    digest.update(buffer, 0, read);
                }
            } catch (Exception e) {
                // Any failure, including an unknown algorithm name, gives an empty string instead
                // of throwing; finally still closes the stream.
                return "";
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                        // closing errors are ignored
                    }
                }

            }
        } else {
            return "";
        }
    }

    // on failure the copy of the input (or null) is returned
    public static String stringMd5(String input) {
        String result = null;

        try {
            // A null input throws here and is caught, so the method then returns null.
            result = new String(input);
            MessageDigest digest = MessageDigest.getInstance(Base64DecryptUtils.decrypt(new byte[]{}, 26));
            result = bytesToHex(digest.digest(result.getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 231))));
        } catch (Exception e) {
            // keep the last assigned value
        }

        return result;
    }

    /**
     * A null array throws NullPointerException, since bytes.length is read without a check.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            buffer.append(byteToHex(bytes[i]));
        }

        return buffer.toString();
    }
}
