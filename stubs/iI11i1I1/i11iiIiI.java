package iI11i1I1;

import okhttp3.RequestBody;

/**
 * Stand-in for the obfuscated HTTP request body in package iI11i1I1: wraps an OkHttp body.
 */
public class i11iiIiI {
    final RequestBody body;

    i11iiIiI(RequestBody body) {
        this.body = body;
    }

    /** create from text */
    public static i11iiIiI Iiiiiii(i1i11Ii1 type, String content) {
        return new i11iiIiI(RequestBody.create(type == null ? null : type.type, content));
    }

    /** create from bytes */
    public static i11iiIiI iI1iI(i1i11Ii1 type, byte[] content) {
        return new i11iiIiI(RequestBody.create(type == null ? null : type.type, content));
    }

    @Override
    public String toString() {
        try {
            return body.contentType() + " " + body.contentLength();
        } catch (java.io.IOException e) {
            return String.valueOf(body.contentType());
        }
    }
}
