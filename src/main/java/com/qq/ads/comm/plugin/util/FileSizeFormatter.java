/*
 * Formats a byte count as a short size string, switching to megabytes above 1048576 bytes and
 * using kilobytes otherwise.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Locale;

public class FileSizeFormatter {

    public static String formatSize(long size) {
        String ret;
        // Exactly 1048576 still goes to formatKb and shows as 1024 KB; 1048577 switches to
        // megabytes.
        if (size > 1048576L) {
            ret = formatMb(size);
        } else {
            ret = formatKb(size);
        }
        return ret;
    }

    public static String formatKb(long size) {
        // Locale.ENGLISH keeps the decimal point as '.' whatever the device locale is.
        return String.format(Locale.ENGLISH, HexDecryptUtils.decrypt(new byte[]{}, 69), size / 1024f);
    }

    public static String formatMb(long size) {
        return String.format(Locale.ENGLISH,
                Base64DecryptUtils.decrypt(new byte[]{}, 245),
                size / (1024f * 1024));
    }
}
