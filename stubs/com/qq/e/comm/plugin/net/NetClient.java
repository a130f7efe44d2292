// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.net.http.Request;
import com.qq.e.comm.plugin.net.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetClient {
    private static final NetClient INSTANCE = new NetClient();
    private final ExecutorService high = Executors.newFixedThreadPool(2);
    private final ExecutorService low = Executors.newSingleThreadExecutor();

    public static NetClient getInstance() {
        return INSTANCE;
    }

    /** Sends the request on a network thread and hands the answer to the callback. */
    public void execute(final Request request, NetTask.Priority priority, final NetCallback callback) {
        (priority == NetTask.Priority.High ? high : low).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = send(request);
                    if (callback != null) {
                        callback.onResponse(request, response);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        });
    }

    static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getBody() != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.getBody());
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new Response(code, body.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
