/*
 * Extracts a URL's host with java.net.URL and accepts the URL only when that host ends with one of
 * three decoded suffixes.
 */
package app.device;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.net.URL;

/**
 * URL主机工具类
 * 提供URL解析和域名校验功能
 */
public class UrlHostUtils {

    /**
     * 提取URL中的主机名
     * @param url 完整的URL字符串
     * @return 主机名，解析失败时返回空字符串
     */
    public static String extractHost(String url) {
        String host;
        try {
            // A malformed or null URL is logged as an error and yields an empty host instead of
            // throwing.
            host = new URL(url).getHost();
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 241), HexDecryptUtils.decrypt(new byte[]{}, 42), e);
            host = "";
        }
        final String newObj = Base64DecryptUtils.decrypt(new byte[]{}, 229) + host;
        // Logs the host at debug level on every call, including an empty result.
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 16), newObj);
        return host;
    }

    /**
     * 检查URL是否为支持的域名
     * @param url 待检查的URL
     * @return 支持的域名返回true，否则返回false
     */
    public static boolean isSupportedHost(String url) {
        final String host = extractHost(url);
        boolean support = !TextUtils.isEmpty(host);
        // Short-circuits on an empty host; matching is a plain string suffix test.
        support = support &&
                (host.endsWith(HexDecryptUtils.decrypt(new byte[]{}, 73))
                || host.endsWith(Base64DecryptUtils.decrypt(new byte[]{}, 36))
                || host.endsWith(HexDecryptUtils.decrypt(new byte[]{}, 198)));
        return support;
    }
}
