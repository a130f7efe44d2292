/*
 * Sends an HttpRequest over HttpURLConnection and wraps the reply as an HttpResponse.
 * executeRequest opens the connection, follows one 301 or 302 redirect and logs the status. For
 * status 200 it hands back the body stream, unwrapped through GZIP when the content encoding
 * matches. A static block replaces the process-wide default HTTPS socket factory, so every later
 * HttpsURLConnection in the process, not only those opened here, gets sockets whose enabled
 * protocols are set. Failures are logged and become a null response.
 */
package app.net.api;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.device.AppLogger;
import app.device.TimeUtils;
import app.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUrlClient implements ResponseFactory {
    
    /**
     * createResponse passes this to openConnection2, which applies it separately as connect
     * timeout and as read timeout.
     */
    public static final int timeoutMs = 3 * TimeUtils.SECOND_MS;

    // Installs a default HTTPS socket factory that sets the enabled protocols on every socket it creates.
    static {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                public SSLSocketFactory delegate;

                {
                    // Null key managers, trust managers and random source select the platform
                    // defaults; the sockets that are handed out come from this context's factory.
                    SSLContext context = SSLContext.getInstance(HexDecryptUtils.decrypt(new byte[]{}, 43));
                    context.init(null, null, null);
                    delegate = context.getSocketFactory();
                }

                @Override
                public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
                    Socket socket = delegate.createSocket(host, port);
                    configureProtocols(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
                        throws IOException, UnknownHostException {
                    Socket socket = delegate.createSocket(host, port, localAddress, localPort);
                    configureProtocols(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(InetAddress address, int port) throws IOException {
                    Socket socket = delegate.createSocket(address, port);
                    configureProtocols(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                        throws IOException {
                    Socket socket = delegate.createSocket(address, port, localAddress, localPort);
                    configureProtocols(socket);
                    return socket;
                }

                @Override
                public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
                    Socket wrapped = delegate.createSocket(socket, host, port, autoClose);
                    configureProtocols(wrapped);
                    return wrapped;
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return delegate.getDefaultCipherSuites();
                }

                @Override
                public String[] getSupportedCipherSuites() {
                    return delegate.getSupportedCipherSuites();
                }

                // Only SSL sockets are changed; plain sockets and null pass through, and the same
                // object is returned.
                public final Socket configureProtocols(Socket socket) {
                    if (socket != null && socket instanceof SSLSocket) {
                        ((SSLSocket) socket)
                                .setEnabledProtocols(new String[]{});
                    }
                    return socket;
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds and connects one connection. Each HttpHeader in the list from request.b() becomes a
     * request property. Comparing request.d() with GET picks the method string, and any other
     * value gets the second string.
     */
    public final HttpURLConnection openConnection2(String urlStr, final HttpRequest request, int timeoutMs) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        List<HttpHeader> headers = request.b();

        if (headers != null) {
            for (HttpHeader header : headers) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        conn.setRequestMethod(
                request.d() == HttpRequest.Method.GET
                        ? Base64DecryptUtils.decrypt(new byte[]{}, 135)
                        : Base64DecryptUtils.decrypt(new byte[]{}, 12));

        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);

        // The body is written before connect is called. Using getOutputStream already opens the
        // connection, so the later connect adds nothing.
        if (request.d() == HttpRequest.Method.POST) {
            writeBody(conn, request);
        }

        conn.connect();

        return conn;
    }
    
    /**
     * Returns null instead of throwing. HookCore's readBody then yields null, and the call is
     * classified as NULL_RESPONSE.
     */
    public HttpResponse executeRequest(final HttpRequest request, int socketTimeout) {
        try {
            HttpURLConnection conn = openConnection2(request.a(), request, socketTimeout);
     
            int code = conn.getResponseCode();
            String message = conn.getResponseMessage();
            // Only one redirect is followed. The target comes from a response header, the first
            // connection is closed, and the same request, including any POST body, is sent again;
            // a second redirect ends up as a non-200 response.
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String url = conn.getHeaderField(Base64DecryptUtils.decrypt(new byte[]{}, 163));
                conn.disconnect();
                AppLogger
                        .info(HexDecryptUtils.decrypt(new byte[]{}, 10),
                                HexDecryptUtils.decrypt(new byte[]{}, 12)
                                + code
                                + HexDecryptUtils.decrypt(new byte[]{}, 179)
                                + message
                                + HexDecryptUtils.decrypt(new byte[]{}, 49)
                                + url
                                + HexDecryptUtils.decrypt(new byte[]{}, 156));

                conn = openConnection2(url, request, socketTimeout);

                code = conn.getResponseCode();
                message = conn.getResponseMessage();
            }
            if (TextUtils.isEmpty(message)) {
                AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 117),
                        HexDecryptUtils.decrypt(new byte[]{}, 235) + code);
            } else {

                AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 229),
                        HexDecryptUtils.decrypt(new byte[]{}, 163) + code 
                        + HexDecryptUtils.decrypt(new byte[]{}, 42) 
                        + message);
            }

            // A non-200 code carries no body stream, so the HookCore call ends as NULL_RESPONSE.
            if (code != HttpURLConnection.HTTP_OK) {
                return new HttpResponse(code, message, 0, null);
            } else {
                InputStream isr = conn.getInputStream();
                // The encoding header is lower-cased and matched by substring, so a value that
                // lists several encodings still matches.
                if (!TextUtils.isEmpty(conn.getContentEncoding())) {
                    String encode = conn.getContentEncoding()
                            .toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(encode)
                            && encode.indexOf(Base64DecryptUtils.decrypt(new byte[]{}, 142)) >= 0) {
                        isr = new GZIPInputStream(conn.getInputStream());
                    }
                }
                // getContentLength gives -1 when the length is unknown.
                return new HttpResponse(code, message, conn.getContentLength(),
                        isr);
            }
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(
                    Base64DecryptUtils.decrypt(new byte[]{}, 191), 
                    Base64DecryptUtils.decrypt(new byte[]{}, 199), ex);
        }
        return null;
    }
    
    /**
     * Builds a url-encoded form from request.f(). Null entries and pairs with an empty key or
     * value are skipped. Each kept pair is written as encoded key, a separator, encoded value and
     * a trailing delimiter, and the final character is cut off. Example: (a,1), (b,""), (c,3) give
     * a body holding only a and c. A null or empty list writes nothing, while a list whose pairs
     * are all skipped writes an empty body.
     */
    public final void writeBody(HttpURLConnection conn, final HttpRequest request) {
        OutputStreamWriter owr = null;
        try {
            conn.setDoOutput(true);
            List<HttpHeader> formList = request.f();

            if (formList != null && formList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < formList.size(); i++) {
                    HttpHeader pair = formList.get(i);
                    if (pair != null
                            && !TextUtils.isEmpty(pair.getKey())
                            && !TextUtils.isEmpty(pair.getValue())) {
                        builder.append(URLEncoder.encode(pair.getKey(),
                                HexDecryptUtils.decrypt(new byte[]{}, 122)));
                        builder.append(HexDecryptUtils.decrypt(new byte[]{}, 68));
                        builder.append(URLEncoder.encode(pair.getValue(),
                                Base64DecryptUtils.decrypt(new byte[]{}, 191)));
                        builder.append(Base64DecryptUtils.decrypt(new byte[]{}, 22));
                    }
                }
                if (builder.length() > 0)
                    builder = builder.deleteCharAt(builder.length() - 1);

                owr = new OutputStreamWriter(conn.getOutputStream());
                owr.write(builder.toString());
                owr.flush();
            }
        } catch (Exception ex) {
            // Failures while writing the form body are ignored.
        } finally {
            // Runs even when writing failed, closing the writer and the connection output stream
            // beneath it.
            StreamUtils.closeQuietly(owr);
        }
    }

    @Override
    public HttpResponse createResponse(HttpRequest request) {
        return executeRequest(request, timeoutMs);
    }
}
