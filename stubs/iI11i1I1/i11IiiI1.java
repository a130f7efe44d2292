package iI11i1I1;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the obfuscated HTTP client in package iI11i1I1 (an OkHttp client under other names).
 * It hands every call on to the real OkHttp (com.squareup.okhttp3:okhttp). Called members only.
 */
public class i11IiiI1 {
    final OkHttpClient client;

    i11IiiI1(OkHttpClient client) {
        this.client = client;
    }

    /** newCall */
    public iiiI11ii_2 ii1IIIii(i1IIii1I request) {
        return new iiiI11ii_2(client.newCall(request.request));
    }

    /** The client builder. */
    public static class i11Ii1i_2 {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** connectTimeout */
        public i11Ii1i_2 Iiiiiii(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout */
        public i11Ii1i_2 ii11I1II(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /** readTimeout */
        public i11Ii1i_2 iI11i1I1(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** proxy */
        public i11Ii1i_2 i1i1II1i(Proxy proxy) {
            builder.proxy(proxy);
            return this;
        }

        /** build */
        public i11IiiI1 i11Ii1i() {
            return new i11IiiI1(builder.build());
        }
    }
}
