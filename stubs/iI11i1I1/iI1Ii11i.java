package iI11i1I1;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the obfuscated HTTP response in package iI11i1I1: wraps an OkHttp response.
 */
public class iI1Ii11i {
    final Response response;

    iI1Ii11i(Response response) {
        this.response = response;
    }

    /** code */
    public int iI1Ii111() {
        return response.code();
    }

    /** message */
    public String iIIIi1ii() {
        return response.message();
    }

    /** body */
    public ResponseBody iI11i1I1() {
        return response.body();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
