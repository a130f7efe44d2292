package iI11i1I1;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for the obfuscated HTTP request in package iI11i1I1: wraps an OkHttp request.
 */
public class i1IIii1I {
    final Request request;

    i1IIii1I(Request request) {
        this.request = request;
    }

    /** The request builder. */
    public static class i11Ii1i_2 {
        final Request.Builder builder = new Request.Builder();

        /** url */
        public i11Ii1i_2 i1Iii11i(String url) {
            builder.url(url);
            return this;
        }

        /** post a text body (its media type is not given) */
        public i11Ii1i_2 iI1iiI1(String text) {
            builder.post(RequestBody.create((MediaType) null, text));
            return this;
        }

        /** post */
        public i11Ii1i_2 iiI1Ii1i(i11iiIiI body) {
            builder.post(body.body);
            return this;
        }

        /** get */
        public i11Ii1i_2 i1i1II1i() {
            builder.get();
            return this;
        }

        /** build */
        public i1IIii1I iIIiii1i() {
            return new i1IIii1I(builder.build());
        }
    }
}
