/*
 * Single-method factory that maps an HttpRequest to an HttpResponse.
 */
package app.net.api;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

/**
 * 响应工厂接口
 */
public interface ResponseFactory {
    HttpResponse createResponse(HttpRequest request);
}
