/*
 * Small predicates over response codes and strings: success means code 100, and short text means
 * non-empty with at most 12 characters, so a 13-character string fails.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.qq.e.comm.plugin.net.response.ResponseCodeHolder;

public class AdValidator {
    public static boolean isSuccessCode(ResponseCodeHolder responseCodeHolder) {
        return responseCodeHolder.getCode() == 100;
    }

    public static boolean startsWithKnownPrefix(String str) {
        return str.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 126));
    }

    public static boolean isValidShortText(String str) {
        return !TextUtils.isEmpty(str) && str.length() <= 12;
    }
}
