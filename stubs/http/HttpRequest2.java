// Stand-in for an OkHttp-shaped request and its builder (outside code, package "http").
package http;

public class HttpRequest2 {

    public final String url;
    public final String method;

    public HttpRequest2(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
    }

    public static class HttpRequestBuilder {
        public String url;
        public String method = "GET";

        public HttpRequestBuilder get() {
            this.method = "GET";
            return this;
        }

        /**
         * Unlike OkHttp, the string is stored unchecked, and only build rejects a null URL.
         */
        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public HttpRequest2 build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest2(this);
        }
    }
}
