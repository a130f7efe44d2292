package com.xiaomi.onetrack.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A server on 127.0.0.1 that answers every request with {@code {}} and keeps the request paths. */
final class LoopbackServer implements AutoCloseable {
    /**
     * Copy-on-write because the handler adds paths on the server's dispatch thread while the test
     * thread reads them.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port, and the real port is read back from
        // getAddress when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                paths.add(exchange.getRequestURI().getPath());
                byte[] body = "{}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("onetrack.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/onetrack");
    }

    @Override
    public void close() {
        System.clearProperty("onetrack.server");
        server.stop(0);
    }
}
