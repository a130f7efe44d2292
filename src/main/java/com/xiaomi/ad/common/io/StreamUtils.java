/*
 * Helpers that drain an input stream into a byte array, hex-encode bytes, and close streams or
 * disconnect HTTP connections while swallowing errors.
 */
package com.xiaomi.ad.common.io;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class StreamUtils {
    public static byte[] readAllBytes(InputStream inputStream) {
        // Copies 8192-byte chunks until read returns 0 or less; any exception yields null, and the
        // input stream is closed in every case.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] bArr = new byte[8192];
            while (true) {
                int read = inputStream.read(bArr, 0, 8192);
                if (read > 0) {
                    byteArrayOutputStream.write(bArr, 0, read);
                } else {
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static String bytesToHex(byte[] bArr) {
        // A null array gives an empty string rather than throwing.
        if (bArr == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bArr) {
            // Masking with 255 turns the signed byte into 0 to 255: -1 becomes 255 and gives "ff",
            // while 10 gives the single digit "a" that the loop then pads.
            String hexString = Integer.toHexString(b & 255);
            // Left-pad to two hex digits
            while (hexString.length() < 2) {
                hexString = HexDecryptUtils.decrypt(new byte[]{-88}, 152) + hexString;
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Accepts null and discards any exception from close, so it can sit in finally blocks without
     * hiding the original error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception unused) {
            }
        }
    }
}
