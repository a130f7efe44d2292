/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a String, or
 * null when the exchange fails. postBytes writes a raw body with a fixed set of headers, including
 * a token from ConfigManager and the current time, and upload feeds it the configured upload URL.
 * The get and post overloads all end in request. request turns a parameter map into an encoded
 * query through buildQuery and, when signing is on, appends a digest that signParams computes over
 * the sorted keys and values. isUrlAvailable separately probes a URL and follows redirects by
 * hand.
 */
package com.xiaomi.onetrack.http;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.app.AppInfo;
import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.ad.common.io.StreamUtils;
import com.xiaomi.onetrack.util.CloudConfig;
import com.xiaomi.onetrack.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpHelper {

    /**
     * Cap on the redirects isUrlAvailable follows. Its loop runs while the count is below this
     * value, so at most four requests are made.
     */
    private static final int MAX_REDIRECTS = 3;
    /**
     * Connect timeout in milliseconds (10 seconds), applied to every connection opened here.
     * READ_TIMEOUT below allows 15 seconds for reading.
     */
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;
    /**
     * These strings are decoded once, when the class is initialised, whereas the method bodies
     * decode their literals again on every call.
     */
    private static final String HEX_TEXT_21 = HexDecryptUtils.decrypt(new byte[]{}, 21);
    private static final String HEX_TEXT_92 = HexDecryptUtils.decrypt(new byte[]{}, 92);
    /**
     * Tag passed to every Logger call in this class.
     */
    private static String LOG_TAG = Base64DecryptUtils.decrypt(new byte[]{}, 184);
    private static final String BASE64_TEXT_148 = Base64DecryptUtils.decrypt(new byte[]{}, 148);
    private static final String HEX_TEXT_138 = HexDecryptUtils.decrypt(new byte[]{}, 138);
    private static final String HEX_TEXT_122 = HexDecryptUtils.decrypt(new byte[]{}, 122);
    private static final String BASE64_TEXT_233 = Base64DecryptUtils.decrypt(new byte[]{}, 233);

    public static final String HEX_TEXT_95 = HexDecryptUtils.decrypt(new byte[]{}, 95);
    public static final String HEX_TEXT_127 = HexDecryptUtils.decrypt(new byte[]{}, 127);

    public static final String BASE64_TEXT_90 = Base64DecryptUtils.decrypt(new byte[]{}, 90);
    public static final String HEX_TEXT_147 = HexDecryptUtils.decrypt(new byte[]{}, 147);

    public static final String HEX_TEXT_141 = HexDecryptUtils.decrypt(new byte[]{}, 141);

    /**
     * Private so the class is used only through its static methods.
     */
    private HttpHelper() {
    }

    /**
     * Sends data as the request body to uri and returns the response body as a String, or null if
     * any IOException occurs while connecting, writing or reading. A null data throws before the
     * try because its length is logged first. RuntimeExceptions, such as a token array with fewer
     * than two entries, are not caught and propagate to the caller.
     */
    public static String postBytes(String uri, byte[] data)
            throws IOException {
        Logger.debug(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 178) + uri + Base64DecryptUtils.decrypt(new byte[]{}, 248) + data.length);

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) (new URL(uri)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            // Must be set before getOutputStream, otherwise HttpURLConnection refuses to open an
            // output stream.
            connection.setDoOutput(true);

            // POST them data
            connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 205));
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 163),
                    HexDecryptUtils.decrypt(new byte[]{}, 123));

            // Takes the second entry of the ConfigManager token array and sends it as a header, so
            // the array must hold at least two elements.
            String token = ConfigManager.getInstance().getTokens()[1];
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 232), token);
            // Current time in milliseconds, sent as a decimal string, so each request carries a
            // fresh value.
            connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 227),
                    Long.toString(System.currentTimeMillis()));
            connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 248),
                    NetworkUtils.getNetworkType(AppInfo.getContext()).toString());
            connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 197),
                    AppInfo.getVersionName());
            connection.setRequestProperty(Base64DecryptUtils.decrypt(new byte[]{}, 136),
                    HexDecryptUtils.decrypt(new byte[]{}, 110));
            Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 144) + token);

            outputStream = connection.getOutputStream();
            // Write data
            outputStream.write(data, 0, data.length);
            outputStream.flush();

            // Now read the response
            int responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            byte[] rsp = StreamUtils.readAllBytes(inputStream);

            Logger.debug(LOG_TAG, String.format(HexDecryptUtils.decrypt(new byte[]{}, 124), uri, Integer.valueOf(responseCode)));

            // The bytes are decoded with a charset named by a decoded constant. An unknown name
            // throws UnsupportedEncodingException, which is an IOException, so the result becomes
            // null.
            return new String(rsp, HexDecryptUtils.decrypt(new byte[]{}, 62));
        } catch (IOException e) {
            Logger.error(LOG_TAG, String.format(Base64DecryptUtils.decrypt(new byte[]{}, 145), uri, e.getMessage()));
        } finally {
            // Runs on both success and failure, releasing the streams and the connection through
            // the StreamUtils quiet helpers so cleanup errors don't replace the result.
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.disconnectQuietly(connection);
        }

        return null;
    }

    public static boolean upload(String content) throws IOException {
        // True only when postBytes returns a non-empty body, so both a failed request (null) and
        // an empty response give false. The no-argument getBytes encodes content with the platform
        // default charset.
        return !TextUtils.isEmpty(postBytes(CloudConfig.getInstance().getUploadUrl(), content.getBytes()));
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        // Signing is on by default for this overload.
        return post(url, params, true);
    }

    public static String post(String url, Map<String, String> params, boolean isNeedSign) throws IOException {
        return request(HexDecryptUtils.decrypt(new byte[]{}, 81), url, params, isNeedSign);
    }


    /**
     * check whether uri is available
     *
     * @param uri uri
     * @return boolean
     */
    public static boolean isUrlAvailable(String uri) {
        // An empty or null uri is reported as available without any network call.
        if (TextUtils.isEmpty(uri)) {
            Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 115));
            return true;
        }
        String checkUri = uri;
        int redirectCount = 0;
        HttpURLConnection connection = null;
        // Starts at 0 so the first pass skips the redirect branch and requests uri itself.
        int status = 0;
        try {
            while (redirectCount < MAX_REDIRECTS) {
                // after a 3xx response, check the URL taken from the response header
                if (status / 100 == 3) {
                    redirectCount += 1;
                    checkUri = connection.getHeaderField(Base64DecryptUtils.decrypt(new byte[]{}, 100));
                    Logger.debug(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 27) + checkUri);
                }

                connection = (HttpURLConnection) (new URL(checkUri)).openConnection();
                // Redirects are handled by the loop, so automatic following is turned off to let
                // 3xx statuses reach this code.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 146));
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                status = connection.getResponseCode();
                Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 16) + checkUri +
                        HexDecryptUtils.decrypt(new byte[]{}, 24) + status);

                // Any status outside the 3xx, 4xx and 5xx ranges counts as available. That
                // includes 200 and the -1 that getResponseCode returns for a reply that is not
                // valid HTTP.
                if (status / 100 == 4 || status / 100 == 5 || (status / 100 == 3)) {
                    // client and server errors fail at once, redirects are followed
                    if (status / 100 != 3) {
                        return false;
                    }
                    continue;
                }
                // page found
                return true;
            }
            // Reached only after MAX_REDIRECTS redirects. Execution then falls through to return
            // true at the end.
            Logger.debug(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 144));

		} catch (ProtocolException e) {
			// A ProtocolException whose message contains a particular decoded text falls through
			// to return true. Any other, including one with an empty message, returns false.
			if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains(HexDecryptUtils.decrypt(new byte[]{}, 242))) {
                // this protocol error still counts as reachable
				Logger.debug(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 64));
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.error(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 100) + e.getMessage());
			return false;
		} finally {
			try {
				StreamUtils.disconnectQuietly(connection);
			} catch (Exception e) {
				// ignored, the result is already decided
			}
		}
		return true;
	}


    public static String get(String url) throws IOException {
        // No parameters and no signing, so the URL is requested exactly as given.
        return get(url, null, false);
    }

    /**
     * Get String
     *
     * @param url    url
     * @param params params
     * @return str
     * @throws IOException exception
     */
    public static String get(String url, Map<String, String> params) throws IOException {
        // Signing defaults to true.
        return get(url, params, true);
    }


    /**
     * Get String
     *
     * @param url    url
     * @param params params
     * @return str
     * @throws IOException exception
     */
    public static String get(String url, Map<String, String> params, boolean isNeedSign) throws IOException {
        // Delegates to request with a decoded method name, which request compares against its own
        // decoded names to decide how the query travels.
        return request(HexDecryptUtils.decrypt(new byte[]{}, 158), url, params, isNeedSign);
    }

    /**
     * request
     *
     * @param method     method
     * @param url        url
     * @param params     params
     * @param isNeedSign isNeedSign
     * @return String
     */
    private static String request(String method, String url,
                                  Map<String, String> params, boolean isNeedSign) {

        // One decoded method name makes the query part of the URL. Another only sets the request
        // method. A third sets the method and writes the query as the body. If params is null the
        // query stays null, so nothing is appended or written, and the method is left at the
        // connection default. Every exception is caught and logged, so callers get null rather
        // than an exception.
        String uri = url;
        String query = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (params != null) {
                query = buildQuery(params, isNeedSign);
            }
            // Only this method name carries the parameters in the URL. The debug log below still
            // prints the caller's url without the query.
            if (HexDecryptUtils.decrypt(new byte[]{}, 82).equals(method) && query != null) {
                uri = url + HexDecryptUtils.decrypt(new byte[]{}, 137) + query;
            }
            connection = (HttpURLConnection) (new URL(uri)).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);

            if (Base64DecryptUtils.decrypt(new byte[]{}, 251).equals(method)) {
                connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 46));
            } else if (Base64DecryptUtils.decrypt(new byte[]{}, 222).equals(method) && query != null) {
                connection.setRequestMethod(Base64DecryptUtils.decrypt(new byte[]{}, 144));
                connection.setRequestProperty(HexDecryptUtils.decrypt(new byte[]{}, 25), HexDecryptUtils.decrypt(new byte[]{}, 213));
                connection.setDoOutput(true);

                // The body is the same encoded query string, converted with a decoded charset
                // name. setDoOutput above is required before getOutputStream.
                byte[] data = query.getBytes(Base64DecryptUtils.decrypt(new byte[]{}, 81));

                outputStream = connection.getOutputStream();
                // Write data
                outputStream.write(data, 0, data.length);
                outputStream.flush();
            }

            // Now read the response
            int responseCode = connection.getResponseCode();
            inputStream = connection.getInputStream();
            byte[] rsp = StreamUtils.readAllBytes(inputStream);

            Logger.debug(LOG_TAG, String.format(HexDecryptUtils.decrypt(new byte[]{}, 71), url, responseCode));

            return new String(rsp, Base64DecryptUtils.decrypt(new byte[]{}, 11));
        } catch (Exception e) {
            Logger.error(LOG_TAG, HexDecryptUtils.decrypt(new byte[]{}, 164), e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.disconnectQuietly(connection);
        }
        return null;
    }

    /**
     * build query
     *
     * @param params     params
     * @param isNeedSign isNeedSign
     * @return str
     */
    private static String buildQuery(Map<String, String> params, boolean isNeedSign) {
        // Joins URL-encoded key and value pairs in the map's iteration order. It skips null or
        // empty keys and replaces a null value with a decoded default before encoding. A separator
        // is added only once the builder holds something, so no leading separator appears. On
        // UnsupportedEncodingException the error is logged and whatever was built so far is
        // returned.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append(Base64DecryptUtils.decrypt(new byte[]{}, 188));
                }
                query.append(URLEncoder.encode(entry.getKey(), Base64DecryptUtils.decrypt(new byte[]{}, 70)));
                query.append(Base64DecryptUtils.decrypt(new byte[]{}, 253));
                query.append(URLEncoder.encode(entry.getValue() == null ? HexDecryptUtils.decrypt(new byte[]{}, 76) : entry.getValue(), HexDecryptUtils.decrypt(new byte[]{}, 100)));
            }

            if (isNeedSign) {
                // The signature covers the whole params map, not just the encoded pairs, and does
                // not depend on iteration order because signParams sorts the keys. For example,
                // {b=2, a=1} is signed over the text a1b2 followed by a fixed decoded suffix.
                String sign = signParams(params);
                // sig
                if (query.length() > 0) {
                    query.append(Base64DecryptUtils.decrypt(new byte[]{}, 0));
                }
                query.append(URLEncoder.encode(Base64DecryptUtils.decrypt(new byte[]{}, 174), HexDecryptUtils.decrypt(new byte[]{}, 214)));
                query.append(HexDecryptUtils.decrypt(new byte[]{}, 196));
                query.append(URLEncoder.encode(sign, HexDecryptUtils.decrypt(new byte[]{}, 177)));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, Base64DecryptUtils.decrypt(new byte[]{}, 213));
        }
        return query.toString();
    }

    public static String signParams(Map<String, String> params) {
        // Concatenates key then value for each non-empty key in ascending String order, appends a
        // fixed decoded suffix and hashes the result with DigestUtils.hashString. A null map
        // hashes only the suffix. StringBuilder appends a null value as the text null. Sorting
        // compares UTF-16 code units, so uppercase keys come before lowercase ones.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            List<String> list = new ArrayList<String>(params.keySet());
            Collections.sort(list);

            for (String key : list) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                sb.append(key);
                sb.append(params.get(key));
            }
        }

        sb.append(Base64DecryptUtils.decrypt(new byte[]{}, 34));
        return DigestUtils.hashString(sb.toString());
    }

}
