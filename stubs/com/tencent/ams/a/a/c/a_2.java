// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.a.c;

import android.content.Context;
import android.net.Uri;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    /** The host of the url. */
    public static String b(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    private static String strip(String url, List<String> keys, String prefix, String suffix) {
        String result = url;
        for (String key : keys) {
            String param = (prefix == null ? "" : prefix) + key + (suffix == null ? "" : suffix);
            int start = result.indexOf(param);
            if (start >= 0) {
                int end = result.indexOf(prefix == null || prefix.isEmpty() ? "&" : prefix, start + param.length());
                result = result.substring(0, start) + (end < 0 ? "" : result.substring(end));
            }
        }
        return result;
    }

    /** The url without the parameters of the keys (under the key that UrlMacroFiller reads). */
    public static Map a(String url, List<String> keys, String prefix, String suffix, String extra) {
        Map<String, String> result = new HashMap<>();
        result.put(Base64DecryptUtils.decrypt(new byte[]{}, 196), strip(url, keys, prefix, suffix) + extra);
        return result;
    }

    /** A parameter's value, url-encoded. */
    public static String a(String value, com.tencent.ams.a.a.b.a_2 item, com.tencent.ams.a.a.b.b rule) {
        return a(value == null ? "" : value);
    }

    public static String a(String url, List<String> unknownKeys, String prefix, String suffix) {
        return strip(url, unknownKeys, prefix, suffix);
    }

    /** The click report url for the filled url. */
    public static String a(Context context, String url) {
        return url;
    }

    public static String a(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
