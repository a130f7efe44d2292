// Stand-in for the Xiaomi MiMo ad SDK's HTTP request record (outside code, obfuscated member names kept
// as its callers use them): a URL, a method, headers and form parameters.
package com.miui.zeus.mimo.sdk.server.http;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.net.api.HttpHeader;

public class HttpRequest {

    public enum Method {
        GET, POST
    }

    public final String url;
    public Method method = Method.GET;
    public final List<HttpHeader> headers = new ArrayList<>();
    public final List<HttpHeader> params = new ArrayList<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    /** A request for this URL. */
    public static HttpRequest a(String url) {
        return new HttpRequest(url);
    }

    /** Sets the method. */
    public void a(Method method) {
        this.method = method;
    }

    /** Adds a header. */
    public void a(String key, String value) {
        headers.add(new HttpHeader(key, value));
    }

    /** Adds a form parameter. */
    public void b(String key, String value) {
        params.add(new HttpHeader(key, value == null ? "" : value));
    }

    /** The URL. */
    public String a() {
        return url;
    }

    /** The headers. */
    public List<HttpHeader> b() {
        return headers;
    }

    /** The path of the URL. */
    public String c() {
        try {
            return Uri.parse(url).getPath();
        } catch (Exception e) {
            return url;
        }
    }

    /** The method. */
    public Method d() {
        return method;
    }

    /** The method's name. */
    public String e() {
        return method.name();
    }

    /** The form parameters. */
    public List<HttpHeader> f() {
        return params;
    }

    @Override
    public String toString() {
        return method + " " + url + " headers=" + headers + " params=" + params;
    }
}
