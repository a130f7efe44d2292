package com.qq.ads.comm.plugin.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** A small HTTP server on 127.0.0.1 for tests: fixed answers per path, records each request. */
public class LocalServer implements AutoCloseable {
    public static class Answer {
        final int code;
        final byte[] body;
        /**
         * Header names and values alternate in one flat array, as name, value, name, value.
         */
        final String[] headers;

        public Answer(int code, byte[] body, String... headers) {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }
    }

    /**
     * Holds each request's path and query. It is a copy-on-write list because handler threads add
     * to it while the test thread reads it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, List<Answer>> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back, and 8 is the
        // connection backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                requests.add(exchange.getRequestURI().toString());
                List<Answer> list = answers.get(path);
                // An unknown path or an empty list gets 404. With more than one answer queued the
                // first is removed and used, and the last one stays for every later request. For
                // example, on("/x", A, B) answers A, then B, then B again.
                Answer answer = list == null || list.isEmpty() ? new Answer(404, new byte[0])
                        : list.size() > 1 ? list.remove(0) : list.get(0);
                // The i + 1 bound skips a trailing name that has no value.
                for (int i = 0; i + 1 < answer.headers.length; i += 2) {
                    exchange.getResponseHeaders().add(answer.headers[i], answer.headers[i + 1]);
                }
                // A length of -1 tells HttpExchange there is no body. Otherwise the exact length
                // is sent so the client knows where the body ends.
                exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer.body);
                out.close();
            }
        });
        server.start();
    }

    /** Answers for the path, one per request in order; the last one stays. */
    public LocalServer on(String path, Answer... list) {
        // Replaces any earlier answers for the path. Copying into a new list lets the handler
        // remove entries without touching the caller's array.
        answers.put(path, new CopyOnWriteArrayList<>(list));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits up to 30 s for the server to have seen n requests. */
    public boolean await(int n) throws InterruptedException {
        // Polls every 10 ms against a monotonic deadline and returns false if fewer than n
        // requests arrived within 30 s.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (requests.size() < n && System.nanoTime() < end) {
            Thread.sleep(10);
        }
        return requests.size() >= n;
    }

    @Override
    public void close() {
        // stop does not shut down an executor set through setExecutor, so the thread pool is
        // stopped separately. The cast holds because the constructor installed a fixed thread
        // pool.
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }
}
