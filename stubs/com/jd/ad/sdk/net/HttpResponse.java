// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse implements Closeable {
    private final HttpURLConnection conn;
    private final int code;

    public HttpResponse(HttpURLConnection conn, int code) {
        this.conn = conn;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Headers getHeaders() {
        return new Headers();
    }

    public Body getBody() {
        return new Body();
    }

    @Override
    public void close() {
        conn.disconnect();
    }

    public class Headers {
        /** The Date header, in ms. */
        public long getDate() {
            return conn.getDate();
        }
    }

    public class Body {
        public String getString() throws IOException {
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
    }
}
