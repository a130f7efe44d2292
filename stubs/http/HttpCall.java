// Stand-in for an OkHttp-shaped call (outside code, package "http"): one request, run once.
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpCall {

    public final HttpClient client;
    public final HttpRequest2 request;

    public HttpCall(HttpClient client, HttpRequest2 request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Unlike OkHttp, which lets a call execute only once, nothing stops a second run here: each
     * run opens a new connection and reads the whole body into memory.
     */
    public HttpResponse execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setRequestMethod(request.method);
            conn.setConnectTimeout(client.timeoutMs);
            conn.setReadTimeout(client.timeoutMs);
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            return new HttpResponse(code, conn.getResponseMessage(), out.toByteArray());
        } finally {
            conn.disconnect();
        }
    }

    public void enqueue(final Callback callback) {
        client.dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(HttpCall.this, e);
                    return;
                }
                // Unlike OkHttp, which hands every received response to onResponse, a status
                // outside 200 to 299 goes to onFailure here.
                if (!response.isSuccessful()) {
                    callback.onFailure(HttpCall.this, new IOException("HTTP " + response.code));
                    return;
                }
                callback.onResponse(HttpCall.this, response);
            }
        });
    }
}
