/*
 * Runs a JDK HttpServer on a free loopback port whose single root handler reads each request body
 * fully, queues its record in requests, and then writes the fixed answer. Callers build request
 * URLs with url() and take the records in arrival order with next().
 */
package app.api.client;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A one-path HTTP server on 127.0.0.1 for tests: records each request as "METHOD uri body" and
 * answers 200 with a fixed body. Stops when closed.
 */
public class LoopbackServer implements AutoCloseable {
    public final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    final HttpServer server;

    public LoopbackServer(final String answer) throws Exception {
        // Port 0 lets the system pick a free port, so servers in different tests get their own.
        // url() reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so a request to any URI is recorded.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The body is read to end of stream before the record is queued, so a queued entry
            // holds the whole body.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(body.toByteArray(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The declared length equals the bytes written next, so the client gets a fixed-length
            // response.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String next() throws InterruptedException {
        // Waits up to 30 seconds and returns null if no request arrives.
        return requests.poll(30, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        // Stops at once, giving exchanges still in progress no delay to finish.
        server.stop(0);
    }
}
