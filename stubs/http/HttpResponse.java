// Stand-in for an OkHttp-shaped response with its body (outside code, package "http").
package http;

public class HttpResponse {

    public final int code;
    public final String message;
    public final Body body;

    public HttpResponse(int code, String message, byte[] bytes) {
        this.code = code;
        this.message = message;
        this.body = new Body(bytes);
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        public final byte[] bytes;

        public Body(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Unlike OkHttp's one-shot body, these bytes can be read any number of times.
         */
        public byte[] bytes() {
            return bytes;
        }
    }
}
