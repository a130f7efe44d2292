/*
 * Joins two strings with a fixed joiner only when their combined length fits a config limit
 * (default 2000); otherwise it logs, reports an event code and returns the first string unchanged.
 * isValidFormat simply delegates to StringUtil.check with two fixed strings.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportManager;

public class StringConcatUtil {

    /**
     * @comment 拼接字符串
     */
    public static String appendWithLimit(String separator, String part) {
        boolean anyEmpty = TextUtils.isEmpty(separator) || TextUtils.isEmpty(part);
        // Either argument null or empty returns separator as given, which may itself be null.
        if (anyEmpty) {
            return separator;
        }

        int maxLen = SdkContext.getInstance().getConfig().getInteger(
                Base64DecryptUtils.decrypt(new byte[]{}, 255),
                2000
        );
        // The limit counts only the two inputs, not the joiner. Example with the default: lengths
        // 1500 and 500 sum to 2000 and are combined; 1500 and 501 are refused and report 100022.
        if (separator.length() + part.length() <= maxLen) {
            return StringUtil.combine(separator, Base64DecryptUtils.decrypt(new byte[]{}, 191), part);
        }
        Logger.debug(
                HexDecryptUtils.decrypt(new byte[]{}, 5),
                HexDecryptUtils.decrypt(new byte[]{}, 79),
                new Object[]{separator, part});
        ReportManager.report(100022, null);
        return separator;
    }

    /**
     * @comment 字符串合法性校验
     */
    public static boolean isValidFormat(String str) {
        return StringUtil.check(str,
                Base64DecryptUtils.decrypt(new byte[]{}, 114),
                Base64DecryptUtils.decrypt(new byte[]{}, 143)
        );
    }

    /**
     * @comment join字符串
     */
    public static String joinWithLimit(String str1, String str2) {
        boolean anyEmpty = TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2);
        if (anyEmpty) {
            return str1;
        }
        // Same flow as appendWithLimit but with its own config key, joiner and report code 100162.
        int maxLen = SdkContext.getInstance().getConfig().getInteger(
                Base64DecryptUtils.decrypt(new byte[]{}, 71),
                2000
        );
        if (str1.length() + str2.length() <= maxLen) {
            return StringUtil.combine(str1, HexDecryptUtils.decrypt(new byte[]{}, 71), str2);
        }

        Logger.debug(
                HexDecryptUtils.decrypt(new byte[]{}, 83),
                Base64DecryptUtils.decrypt(new byte[]{}, 6),
                new Object[]{str1, str2}
        );
        ReportManager.report(100162, null);
        return str1;
    }
}
