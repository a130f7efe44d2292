/*
 * Builds and edits URL query strings. buildQueryString encodes a header list as key and value
 * pairs, replaceParamValue rewrites a parameter through a regular expression built around the key,
 * and appendParams applies that rewrite for each map entry in turn. containsAnyParam parses a URL
 * and checks whether any given name is among its query parameters.
 */
package app.net;

import android.net.Uri;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.net.api.HttpHeader;
import app.device.AppLogger;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlParams {

    public static String buildQueryString(List<HttpHeader> paramList) {
        StringBuffer queryStringBuffer = new StringBuffer();
        if (paramList != null) {
            for (HttpHeader param : paramList) {
                try {
                    // Entries with a null value are skipped; an encoding error, such as a null
                    // key, is caught, logged, and makes the whole method return null instead of a
                    // partial string.
                    if (param.getValue() == null) continue;
                    queryStringBuffer.append(URLEncoder.encode(param.getKey(), HexDecryptUtils.decrypt(new byte[]{}, 142)));
                    queryStringBuffer.append(HexDecryptUtils.decrypt(new byte[]{}, 47));
                    queryStringBuffer.append(URLEncoder.encode(param.getValue(), HexDecryptUtils.decrypt(new byte[]{}, 144)));
                    queryStringBuffer.append(HexDecryptUtils.decrypt(new byte[]{}, 104));
                } catch (Exception e) {
                    String tag = Base64DecryptUtils.decrypt(new byte[]{}, 27);
                    String message = HexDecryptUtils.decrypt(new byte[]{}, 152);
                    AppLogger.info(tag, message + e.toString());
                    message = Base64DecryptUtils.decrypt(new byte[]{}, 145);
                    String paramText = param.toString();
                    AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 250), message + paramText);
                    return null;
                }
            }
        }
        // Each pair is followed by one separator, so deleting the last character drops the
        // trailing one; an empty or all-null list gives "".
        if (queryStringBuffer.length() > 0) {
            queryStringBuffer = queryStringBuffer.deleteCharAt(queryStringBuffer.length() - 1);
        }

        return queryStringBuffer.toString();
    }

    /**
     * Returns url unchanged when url or key is empty or blank; otherwise returns the trimmed url
     * with every match replaced. The key goes into the pattern unquoted and value into the
     * replacement unquoted, so regex characters in the key and $ or \ in the value keep their
     * special meaning.
     */
    public static String replaceParamValue(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String processedUrl = url.trim();
        String processedKey = key.trim();
        if (TextUtils.isEmpty(processedUrl) || TextUtils.isEmpty(processedKey)) {
            return url;
        }
        String oldRegionRegular = Base64DecryptUtils.decrypt(new byte[]{}, 61) + processedKey + HexDecryptUtils.decrypt(new byte[]{}, 250);
        String oldRegionReplacement = processedKey + Base64DecryptUtils.decrypt(new byte[]{}, 84) + value;
        return processedUrl.replaceAll(oldRegionRegular, oldRegionReplacement);
    }

    /**
     * Returns false for an empty URL, an empty name list, a parse failure or a URL without query
     * names; getQueryParameterNames throws for a non-hierarchical URI, and that exception is not
     * caught here.
     */
    public static boolean containsAnyParam(String originUrl, List<String> paramList){
        if(TextUtils.isEmpty(originUrl) || paramList == null || paramList.isEmpty()){
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(originUrl);
        }catch (Exception ignore){
        }
        if(uri == null){
            return false;
        }
        Set<String> queryNames = uri.getQueryParameterNames();
        if(queryNames == null || queryNames.isEmpty()){
            return false;
        }
        for(String name: paramList){
            if(queryNames.contains(name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are applied in map iteration order, each to the result of the previous one; entries
     * with an empty key leave the URL unchanged.
     */
    public static String appendParams(String url, Map<String, String> paramList){
        if(TextUtils.isEmpty(url) || paramList == null || paramList.isEmpty()){
            return url;
        }
        for(Map.Entry<String, String> param: paramList.entrySet()){
            if(param == null){
                continue;
            }
            url = replaceParamValue(url, param.getKey(), param.getValue());
        }
        return url;
    }
}
