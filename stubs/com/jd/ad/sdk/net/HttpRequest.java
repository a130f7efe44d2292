// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
    public interface Callback {
        void onResponse(HttpResponse response);

        void onError(int code, String message);
    }

    public static void get(String url, Callback callback) {
        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            code = conn.getResponseCode();
        } catch (IOException e) {
            callback.onError(-1, e.toString());
            return;
        }
        callback.onResponse(new HttpResponse(conn, code));
    }
}
