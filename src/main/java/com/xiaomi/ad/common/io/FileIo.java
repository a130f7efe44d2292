/*
 * Reads and writes whole files, reporting failure as null or false instead of throwing; every
 * stream opened is closed quietly in a finally block.
 */
package com.xiaomi.ad.common.io;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileIo {
    public static String readFile(File file) {
        String str = null;
        if (file == null) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is sized by available() and filled by a single read; the bytes are
            // decoded with the platform default charset.
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            str = new String(bArr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
        }
        return str;
    }

    public static boolean writeString(String str, File file) {
        if (str == null) {
            return false;
        }
        // A fixed suffix is appended before encoding with the platform default charset; a null
        // string returns false without touching the file.
        return writeBytes((str + HexDecryptUtils.decrypt(new byte[0], 7)).getBytes(), file);
    }

    // On failure the partially written file is removed
    public static boolean writeBytes(byte[] bArr, File file) {
        if (bArr == null) {
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream creates the file or truncates an existing one.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            MLog.e(Base64DecryptUtils.decrypt(new byte[0], 151), HexDecryptUtils.decrypt(new byte[0], 122), e);
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            StreamUtils.closeQuietly(fileOutputStream);
        }
    }
}
