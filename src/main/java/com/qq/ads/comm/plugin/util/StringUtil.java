package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL query parameters and string joins. */
public class StringUtil {
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Index of "key=" as a whole parameter name in the query of the url, or -1. */
    private static int paramIndex(String url, String key) {
        int query = url.indexOf('?');
        if (query < 0 || TextUtils.isEmpty(key)) {
            return -1;
        }
        int from = query;
        while ((from = url.indexOf(key + "=", from + 1)) > 0) {
            char before = url.charAt(from - 1);
            if (before == '?' || before == '&') {
                return from;
            }
        }
        return -1;
    }

    /** Appends key=value to the url. */
    public static String appendParam(String url, String key, String value) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : url.endsWith("?") || url.endsWith("&") ? "" : '&')
                + key + '=' + encode(value);
    }

    /** Appends key=value when the url has no such parameter yet. */
    public static String addUrlParam(String url, String key, String value) {
        return url == null || paramIndex(url, key) >= 0 ? url : appendParam(url, key, value);
    }

    /** Sets the parameter to value, replacing the one the url holds. */
    public static String setUrlParam(String url, String key, String value) {
        int index = url == null ? -1 : paramIndex(url, key);
        if (index < 0) {
            return appendParam(url, key, value);
        }
        int end = url.indexOf('&', index);
        return url.substring(0, index) + key + '=' + encode(value) + (end < 0 ? "" : url.substring(end));
    }

    public static String combine(String first, String separator, String second) {
        return first + separator + second;
    }

    /** True when str starts with prefix and ends with suffix. */
    public static boolean check(String str, String prefix, String suffix) {
        return !TextUtils.isEmpty(str) && str.startsWith(prefix) && str.endsWith(suffix);
    }
}
