/*
 * Performs blocking HTTP requests with HttpURLConnection and folds every outcome into an
 * HttpResponse instead of throwing. request() does the work: it sends a POST when a body is given
 * and the default GET otherwise, reads the whole reply stream, and maps any exception to code 500.
 * get() and requestWithBase64Sign() are thin entry points over it, and the timeouts come from
 * config in seconds.
 */
package app.api.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP client: GET of a url whose parameters the caller has already encoded
 * (Base64, see StringCodec), answered as a String or as an HttpResponse.
 */
public class ApiClient {

    public interface ResponseCallback {
        void onResponse(HttpResponse response);
    }

    public HttpConfig config = new HttpConfig();

    public String url;

    public ApiClient setUrl(String url) {
        this.url = url;
        return this;
    }

    /** GET of the url set; the body, or null when the request fails. */
    public String get() {
        HttpResponse response = request(url, null);
        // Only an exact 200 returns the body; other 2xx codes and all errors give null.
        return response.getCode() == 200 ? response.getBody() : null;
    }

    /** Requests the signed (Base64-encoded) url; a non-empty body is posted. */
    public HttpResponse requestWithBase64Sign(String signedUrl, String body) {
        // An empty body is treated like no body, so the request stays a GET rather than posting
        // zero bytes.
        return request(signedUrl, body == null || body.isEmpty() ? null : body);
    }

    public HttpResponse request(String target, String body) {
        HttpResponse response = new HttpResponse();
        response.timestamp = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            // config holds seconds and the connection wants milliseconds, so a value of 10 becomes
            // 10000.
            connection.setConnectTimeout(config.connectTimeout * 1000);
            connection.setReadTimeout(config.readTimeout * 1000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            response.setCode(connection.getResponseCode());
            response.setMessage(connection.getResponseMessage());
            // Codes of 400 and above are read from the error stream, which can be null; the null
            // check skips the body in that case.
            InputStream in = response.getCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                response.setBytes(buffer.toByteArray());
                response.setBody(new String(response.getBytes(), "UTF-8"));
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a timeout, replaces whatever code was read
            // with 500 and puts the exception text in the message.
            response.setCode(500);
            response.setMessage(String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
