package app.api.client;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;

import iI11i1I1.II1i1I_2;
import iI11i1I1.i11IiiI1;
import iI11i1I1.i11iiIiI;
import iI11i1I1.i1IIii1I;
import iI11i1I1.i1i11Ii1;
import iI11i1I1.iI1Ii11i;
import iI11i1I1.iiiI11ii_2;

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

    public static int errorCode = -1;

    public static ReentrantLock lock = new ReentrantLock();

    public i11IiiI1 client;

    public HttpConfig config;

    /**
     * Construct the httpclient
     */
    public HttpClientManager() {

        try {

            config = new HttpConfig();

            i11IiiI1.i11Ii1i_2 builder = new i11IiiI1.i11Ii1i_2();
            builder.Iiiiiii(config.connectTimeout, TimeUnit.SECONDS);
            builder.ii11I1II(config.writeTimeout, TimeUnit.SECONDS);
            builder.iI11i1I1(config.readTimeout, TimeUnit.SECONDS);
            builder.i1i1II1i(Proxy.NO_PROXY);

            //HttpClient builder
            client = builder.i11Ii1i();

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
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    public void postAsync(String url, Map<String, String> requestParams, final ApiClient.ResponseCallback callback, String jsonStr) {

        try {

            i1IIii1I.i11Ii1i_2 builder = new i1IIii1I.i11Ii1i_2();
            builder.i1Iii11i(buildUrl(url, requestParams));
            builder.iI1iiI1(jsonStr);

            i1IIii1I request = builder.iIIiii1i();

            final HttpResponse response = new HttpResponse();

            //HttpClient Asynchronous call
            client.ii1IIIii(request).i11Ii1i(new II1i1I_2() {

                /**
                 * Called when the request could not be executed due to cancellation, a connectivity problem or
                 * timeout. Because networks can fail during an exchange, it is possible that the remote server
                 * accepted the request before the failure.
                 *
                 * @param call the request
                 * @param e    Exception
                 */
                @Override
                public void i11Ii1i(iiiI11ii_2 call, IOException e) {

                    LogUtils.logDebugPair(getTag(), Base64DecryptUtils.decrypt(new byte[0], 111) + e.toString());
                    if (callback != null) {
                        response.setCode(errorCode);
                        response.setMessage(e.getMessage());
                        callback.onResponse(response);
                    }

                }

                @Override
                public void ii1II111(iiiI11ii_2 call, iI1Ii11i resp) throws IOException {
                    LogUtils.logDebugPair(getTag(), HexDecryptUtils.decrypt(new byte[0], 237) + resp.toString());
                    if (callback != null) {
                        response.setCode(resp.iI1Ii111());
                        response.setMessage(resp.iIIIi1ii());
                        response.setBody(resp.iI11i1I1().string());
                        callback.onResponse(response);
                    }
                }

            });

        } catch (Exception e) {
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

        i1IIii1I.i11Ii1i_2 builder = new i1IIii1I.i11Ii1i_2();
        builder.i1Iii11i(buildUrl(url, params));
        builder.i1i1II1i();

        i1IIii1I request = builder.iIIiii1i();

        HttpResponse response = new HttpResponse();

        try {

            // HttpClient call
            iI1Ii11i resp = client.ii1IIIii(request).iI1iI();

            response.setCode(resp.iI1Ii111());
            response.setMessage(resp.iIIIi1ii());
            response.setBody(resp.iI11i1I1().string());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public final String buildUrl(String url, Map<String, String> params) {

        if (params == null) return url;

        StringBuilder sb = new StringBuilder(url);

        boolean flag = true;

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();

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

        i11iiIiI body = i11iiIiI.Iiiiiii(i1i11Ii1.Iiiiiii(Base64DecryptUtils.decrypt(new byte[0], 178)), json);

        return executeRequest(url, body);
    }

    public HttpResponse postBody(String url, byte[] bytes) {

        i11iiIiI body = i11iiIiI.iI1iI(i1i11Ii1.Iiiiiii(Base64DecryptUtils.decrypt(new byte[0], (byte) ((byte) 1 + 22))), bytes);

        return executeForBytes(url, body);
    }

    public HttpResponse putBody(String url, byte[] param) {

        i11iiIiI body = i11iiIiI.iI1iI(i1i11Ii1.Iiiiiii(Base64DecryptUtils.decrypt(new byte[0], 20)), param);

        return executeRequest(url, body);
    }

    public HttpResponse executeForBytes(String url, i11iiIiI body) {


        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[0], 236) + url + Base64DecryptUtils.decrypt(new byte[0], 46) + body.toString());

        i1IIii1I.i11Ii1i_2 builder = new i1IIii1I.i11Ii1i_2();
        builder.i1Iii11i(url);
        builder.iiI1Ii1i(body);

        i1IIii1I request = builder.iIIiii1i();

        HttpResponse response = new HttpResponse();

        try {

            // HttpClient call
            iI1Ii11i resp = client.ii1IIIii(request).iI1iI();

            response.setCode(resp.iI1Ii111());
            response.setMessage(resp.iIIIi1ii());
            response.setBytes(resp.iI11i1I1().bytes());


        } catch (Exception e) {
            LogUtils.logDebugFlow(TAG, e.getMessage());
        }

        return response;
    }

    public HttpResponse executeRequest(String url, i11iiIiI body) {

        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[0], 87) + url + Base64DecryptUtils.decrypt(new byte[0], 69) + body.toString());

        i1IIii1I.i11Ii1i_2 builder = new i1IIii1I.i11Ii1i_2();
        builder.i1Iii11i(url);
        builder.iiI1Ii1i(body);

        i1IIii1I request = builder.iIIiii1i();

        HttpResponse response = new HttpResponse();

        try {

            // HttpClient call
            iI1Ii11i resp = client.ii1IIIii(request).iI1iI();

            response.setCode(resp.iI1Ii111());
            response.setMessage(resp.iIIIi1ii());
            response.setBody(resp.iI11i1I1().string());

        } catch (Exception e) {
            LogUtils.logDebugFlow(TAG, e.getMessage());
        }

        return response;
    }

}
