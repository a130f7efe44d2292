/*
 * Reads an input stream fully into a byte array in 8192-byte chunks and closes resources without
 * letting close errors escape. A read failure is logged through AppLogger and reported as a null
 * result instead of an exception.
 */
package app.io;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class StreamUtils {
    public static byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 8192);
                // Both -1 at end of stream and a zero-length read end the loop and return what has
                // been collected so far, so an empty stream gives an empty array.
                if (read <= 0) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[0], 105), HexDecryptUtils.decrypt(new byte[0], 1), e);
            return null;
        } finally {
            // Runs on every exit path, including the return inside the loop, so the caller's
            // stream is closed here and cannot be reused afterwards.
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and any exception from close is logged rather than thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[0], 219), Base64DecryptUtils.decrypt(new byte[0], 29), e);
            }
        }
    }
}
