// Stand-in for blankj utilcode (com.blankj:utilcodex): its AAR needs androidx.appcompat, which Maven Central does not serve.
package com.blankj.utilcode.util;

public final class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
