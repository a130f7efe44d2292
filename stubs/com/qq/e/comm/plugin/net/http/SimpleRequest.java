// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.net.http;

public class SimpleRequest extends Request {
    public SimpleRequest(String url, Method method, byte[] body) {
        super(url, method, body);
    }
}
