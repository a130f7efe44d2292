// Stand-in for an OkHttp-shaped HTTP client under renamed classes (outside code, package "http").
// It hands the work on to the JDK's HttpURLConnection; calls run on a small thread pool.
package http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    public final ExecutorService dispatcher = Executors.newFixedThreadPool(4);
    public int timeoutMs = 15000;

    public HttpCall newCall(HttpRequest2 request) {
        return new HttpCall(this, request);
    }
}
