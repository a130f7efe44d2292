/*
 * Wraps one shared OkHttpClient for blocking GET and POST calls and one asynchronous POST, and
 * copies each result's status code, message and body text or raw bytes into an HttpResponse. The
 * constructor builds the client from HttpConfig's timeouts in seconds, with no proxy, and
 * getInstance lazily creates the shared manager under a lock. get and postAsync first add query
 * parameters to the URL with buildUrl. postJson and putBody send through executeRequest, which
 * reads the reply as text, while postBody sends through executeForBytes, which reads it as bytes.
 */
package app.api.client;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.Proxy;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 支持同步get/post及异步post请求方式,默认连接,写,读处理时间(超时时间)
 *
 */
public class HttpClientManager {

    public static HttpClientManager instance;

    public static String TAG = "HttpClientManager";

    /**
     * Code given to the asynchronous callback when the transport fails, so callers can tell it
     * apart from HttpResponse's default of 500.
     */
    public static int errorCode = -1;

    /**
     * Guards the one-time creation in getInstance.
     */
    public static ReentrantLock lock = new ReentrantLock();

    /**
     * Stays null if the builder threw; every call then throws inside its try, so the blocking
     * calls return the default response and postAsync never calls back.
     */
    public OkHttpClient client;

    public HttpConfig config;

    /**
     * Construct the httpclient
     */
    public HttpClientManager() {

        try {

            config = new HttpConfig();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // HttpConfig supplies 60 seconds for each of these timeouts unless its fields are
            // changed before building.
            builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
            builder.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
            builder.readTimeout(config.readTimeout, TimeUnit.SECONDS);
            // NO_PROXY makes requests ignore any system proxy settings.
            builder.proxy(Proxy.NO_PROXY);

            //HttpClient builder
            client = builder.build();

        } catch (Exception e) {
            // client stays null if building fails
        }
    }


    public static String getTag() {
        return TAG;
    }

    public static HttpClientManager getInstance() {

        if (instance == null) {
            lock.lock();
            // Checked again under the lock because another thread may have created the instance
            // while this one waited.
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public void postAsync(String url, Map<String, String> requestParams, final ApiClient.ResponseCallback callback, String jsonStr) {

        try {

            Request.Builder builder = new Request.Builder();
            builder.url(buildUrl(url, requestParams));
            // A null media type sends the string as UTF-8 with no Content-Type header.
            builder.post(RequestBody.create(null, jsonStr));

            Request request = builder.build();

            // One result object, filled in by whichever of the two callbacks OkHttp invokes on its
            // own thread.
            final HttpResponse response = new HttpResponse();

            //HttpClient Asynchronous call
            client.newCall(request).enqueue(new Callback() {

                /**
                 * Called when the request could not be executed due to cancellation, a connectivity problem or
                 * timeout. Because networks can fail during an exchange, it is possible that the remote server
                 * accepted the request before the failure.
                 *
                 * @param call the request
                 * @param e    Exception
                 */
                @Override
                public void onFailure(Call call, IOException e) {

                    LogUtils.logDebugPair(getTag(), Base64DecryptUtils.decrypt(new byte[0], 111) + e.toString());
                    if (callback != null) {
                        // The exception message stands in for an HTTP status message, and the body
                        // stays empty.
                        response.setCode(errorCode);
                        response.setMessage(e.getMessage());
                        callback.onResponse(response);
                    }

                }

                @Override
                public void onResponse(Call call, Response resp) throws IOException {
                    LogUtils.logDebugPair(getTag(), HexDecryptUtils.decrypt(new byte[0], 237) + resp.toString());
                    if (callback != null) {
                        response.setCode(resp.code());
                        response.setMessage(resp.message());
                        // string() reads the whole body into memory and can be consumed only once.
                        response.setBody(resp.body().string());
                        callback.onResponse(response);
                    }
                }

            });

        } catch (Exception e) {
            // Failures before enqueue, such as an invalid URL, are only printed and the callback
            // is never invoked.
            e.printStackTrace();
        }

    }

    public HttpResponse get(String url) {
        return get(url, null);
    }

    /**
     * @param url    The request URL,such as domain or ip address
     * @param params the query parameters
     * @return the response
     */
    public HttpResponse get(String url, Map<String, String> params) {

        Request.Builder builder = new Request.Builder();
        // This runs outside the try, so an invalid URL throws to the caller instead of returning a
        // response.
        builder.url(buildUrl(url, params));
        builder.get();

        Request request = builder.build();

        // If execute throws, this is returned with its defaults: code 500 and empty message and
        // body.
        HttpResponse response = new HttpResponse();

        try {

            // HttpClient call
            Response resp = client.newCall(request).execute();

            response.setCode(resp.code());
            response.setMessage(resp.message());
            response.setBody(resp.body().string());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public final String buildUrl(String url, Map<String, String> params) {

        // A null map returns the URL as is; an empty map also returns it unchanged because the
        // loop never runs.
        if (params == null) return url;

        StringBuilder sb = new StringBuilder(url);

        boolean flag = true;

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();

            // Only the first entry can take the leading separator, and only when the URL lacks the
            // decoded marker. Otherwise every entry, including the first, takes the joining
            // separator. Keys and values are appended without encoding. For example, with params
            // {a=1, b=2} the result is url, then the first separator, a, the pair separator, 1,
            // then the joining separator, b, the pair separator, 2.
            if (flag && !url.contains(Base64DecryptUtils.decrypt(new byte[0], 199))) {
                sb.append(Base64DecryptUtils.decrypt(new byte[0], 250));
                sb.append(entry.getKey());
                sb.append(HexDecryptUtils.decrypt(new byte[0], 164));
                sb.append(entry.getValue());
                flag = false;
                continue;
            }
            sb.append(Base64DecryptUtils.decrypt(new byte[0], 5));
            sb.append(entry.getKey());
            sb.append(Base64DecryptUtils.decrypt(new byte[0], 66));
            sb.append(entry.getValue());
        }

        return sb.toString();
    }

    public HttpResponse postJson(String url, String json) {

        // The JSON body goes through executeRequest, so the reply is read as text.
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[0], 178)), json);

        return executeRequest(url, body);
    }

    public HttpResponse postBody(String url, byte[] bytes) {

        // The byte body goes through executeForBytes, so the reply is kept as raw bytes rather
        // than text.
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[0], (byte) ((byte) 1 + 22))), bytes);

        return executeForBytes(url, body);
    }

    public HttpResponse putBody(String url, byte[] param) {

        // Sent through executeRequest, which builds a POST request with this body.
        RequestBody body = RequestBody.create(MediaType.parse(Base64DecryptUtils.decrypt(new byte[0], 20)), param);

        return executeRequest(url, body);
    }

    /**
     * Blocking POST that stores the reply bytes and leaves body as the empty default. On failure,
     * bytes stays null and code stays 500.
     */
    public HttpResponse executeForBytes(String url, RequestBody body) {


        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[0], 236) + url + Base64DecryptUtils.decrypt(new byte[0], 46) + body.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);

        Request request = builder.build();

        HttpResponse response = new HttpResponse();

        try {

            // HttpClient call
            Response resp = client.newCall(request).execute();

            response.setCode(resp.code());
            response.setMessage(resp.message());
            response.setBytes(resp.body().bytes());


        } catch (Exception e) {
            // Only the exception message is logged, not its stack trace.
            LogUtils.logDebugFlow(TAG, e.getMessage());
        }

        return response;
    }

    /**
     * Same flow as executeForBytes, but the reply is read as a string into body and bytes stays
     * null.
     */
    public HttpResponse executeRequest(String url, RequestBody body) {

        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[0], 87) + url + Base64DecryptUtils.decrypt(new byte[0], 69) + body.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);

        Request request = builder.build();

        HttpResponse response = new HttpResponse();

        try {

            // HttpClient call
            Response resp = client.newCall(request).execute();

            response.setCode(resp.code());
            response.setMessage(resp.message());
            response.setBody(resp.body().string());

        } catch (Exception e) {
            LogUtils.logDebugFlow(TAG, e.getMessage());
        }

        return response;
    }

}
