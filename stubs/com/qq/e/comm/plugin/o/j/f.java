// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.o.j;

import com.qq.e.comm.plugin.o.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class f {
    private final String url;
    private final File target;
    private final c_2 config;
    private int code;
    private String message;

    public f(String url, File target, int priority, c_2 config) {
        this.url = url;
        this.target = target;
        this.config = config;
    }

    /** Downloads the url into the target file; true on success. */
    public boolean d() {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.readTimeout);
            code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                message = "HTTP " + code;
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move to " + target);
            }
            return true;
        } catch (IOException e) {
            if (code == 0 || code == HttpURLConnection.HTTP_OK) {
                code = 1;
            }
            message = e.toString();
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Error code of the last download: the HTTP status, or 1 for an I/O failure. */
    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
