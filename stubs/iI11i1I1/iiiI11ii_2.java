package iI11i1I1;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for the obfuscated HTTP call in package iI11i1I1: wraps an OkHttp call.
 */
public class iiiI11ii_2 {
    final Call call;

    iiiI11ii_2(Call call) {
        this.call = call;
    }

    /** execute */
    public iI1Ii11i iI1iI() throws IOException {
        return new iI1Ii11i(call.execute());
    }

    /** enqueue */
    public void i11Ii1i(final II1i1I_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.i11Ii1i(iiiI11ii_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.ii1II111(iiiI11ii_2.this, new iI1Ii11i(response));
            }
        });
    }
}
