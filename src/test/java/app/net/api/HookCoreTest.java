/*
 * Runs HookCore.execute against a ResponseFactory stub that records each outgoing HttpRequest and
 * answers with a fixed body, then checks the ApiResult for each kind of answer. call() builds an
 * anonymous HookCore whose request posts a single posId parameter and whose parser turns any parse
 * exception into null. answer() builds the JSON bodies. The sent list collects requests across
 * every run in the test, which is how the five runs are checked.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.network.response.ConfigResponse;

@RunWith(RobolectricTestRunner.class)
public class HookCoreTest {

    static String h(int key) {
        return HexDecryptUtils.decrypt(new byte[]{}, key);
    }

    /**
     * One list per test instance, filled in call order: sent.get(0) is the first run's request.
     */
    final List<HttpRequest> sent = new ArrayList<>();

    /** A call whose server answers with the given body (null = no answer). */
    HookCore<ConfigResponse> call(final String body) {
        return new HookCore<ConfigResponse>("http://127.0.0.1/api") {
            @Override
            public String getApiName() {
                return "test";
            }

            @Override
            public HttpRequest buildRequest() {
                HttpRequest request = HttpRequest.a(apiPath);
                request.a(HttpRequest.Method.POST);
                request.b("posId", "unit-1");
                return request;
            }

            @Override
            public ConfigResponse parseResponse(String text) {
                try {
                    return ConfigResponse.parse(text);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    ApiResult<ConfigResponse> run(String body) {
        final String answer = body;
        return call(body).execute(new ResponseFactory() {
            @Override
            public HttpResponse createResponse(HttpRequest request) {
                sent.add(request);
                // A null body makes the factory return no response at all. Otherwise it returns a
                // 200 whose stream holds the body as UTF-8 bytes.
                return answer == null ? null : new HttpResponse(200, "OK", answer.length(),
                        new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)));
            }
        }, RuntimeEnvironment.getApplication(), "token", "secret");
    }

    static String answer(int code, boolean withAds) throws Exception {
        // A non-zero code puts 300255 in the third field, which the server-error run reads back as
        // the data version.
        JSONObject root = new JSONObject().put(h(16), code).put(h(52), "msg").put(h(149), code == 0 ? 0 : 300255);
        if (withAds) {
            // withAds adds a one-element list; without it, the field is left out.
            root.put(h(194), new JSONArray().put(new JSONObject().put("id", 42)));
        }
        return root.toString();
    }

    // The rules: the request carries the device id and the signature; the server's answer is
    // an ad list, a server error (code kept), an empty list, no answer, or text that is no JSON
    @Test
    public void answerKindsAndSignature() throws Exception {
        ApiResult<ConfigResponse> ok = run(answer(0, true));
        assertTrue(ok.isSuccess());
        assertEquals(1, ok.getData().getDataArray().length());
        HttpRequest request = sent.get(0);
        // The builder's posId parameter comes first among the request's parameters.
        assertEquals("unit-1", request.f().get(0).getValue());
        // then the device id, the token and the signature (token and signature share a hidden key)
        assertEquals(4, request.f().size());
        assertEquals("token", request.f().get(2).getValue());
        assertEquals(32, request.f().get(3).getValue().length()); // an MD5 in hex

        ApiResult<ConfigResponse> server = run(answer(7, true));
        assertEquals(Error.SERVER, server.getError());
        // On a server error the parsed body is kept, so its data version can still be read.
        assertEquals(300255, server.getData().getDataVersion());

        assertEquals(Error.NO_CONTENT, run(answer(0, false)).getError());
        // When the factory returns nothing, execute reports NULL_RESPONSE.
        assertEquals(Error.NULL_RESPONSE, run(null).getError());
        ApiResult<ConfigResponse> invalid = run("not json");
        assertEquals(Error.INVALID_RESPONSE, invalid.getError());
        assertFalse(invalid.isSuccess());
        // Every run, the null and invalid ones included, sent a request, so five requests sit at
        // indexes 0 to 4.
        assertNotNull(sent.get(4));
    }
}
