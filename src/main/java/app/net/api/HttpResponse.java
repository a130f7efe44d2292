/*
 * Holds the status code, message and body stream of one HTTP reply. isSuccess checks only for
 * status 200, and HttpUrlClient leaves the body null for any other code.
 */
package app.net.api;

import java.io.InputStream;

public class HttpResponse {
    public int statusCode;
    public String message;
    public InputStream body;

    public HttpResponse(int code, String msg, long contentLength, InputStream in) {
        statusCode = code;
        message = msg;
        body = in;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 200;
    }

    public InputStream getBody() {
        return body;
    }
}
