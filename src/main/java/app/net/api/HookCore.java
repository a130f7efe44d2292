/*
 * Runs one API call. execute stores the token and secret, asks the subclass for a request, adds a
 * device id, signs the request and sends it through a ResponseFactory. It then gives the raw
 * response to onResponse and turns the body into an ApiResult. Subclasses supply the request, the
 * JSON parser and the name used in log tags. The token and secret fields are shared between
 * execute and signRequest, so signing depends on execute setting them first. Any exception along
 * the way becomes an EXCEPTION result instead of propagating.
 */
package app.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.device.AppLogger;
import app.device.RandomIdUtils;
import app.io.StreamUtils;
import app.net.RequestSigner;

import org.json.JSONObject;

public abstract class HookCore<T extends BaseJsonResponse> {
    public final String apiPath;
    public String secret;
    public String token;

    public HookCore(String path) {
        // A null or empty path is rejected here, so apiPath is never empty after construction.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException(HexDecryptUtils.decrypt(new byte[]{}, 133));
        }
        
        this.apiPath = path;
        long currentTime = System.currentTimeMillis();
    }
    
    /**
     * A null request passes through as null; otherwise the same object comes back after the device
     * id is passed to request.b.
     */
    public final HttpRequest addHeader(HttpRequest request) {
        if (request == null) {
            return null;
        } else {
            String deviceId = getDeviceId();
            request.b(Base64DecryptUtils.decrypt(new byte[]{}, 192), deviceId);
            return request;
        }
    }
    
    public abstract String getApiName();
    
    public abstract HttpRequest buildRequest();
    
    public abstract T parseResponse(String jsonString);
    
    public final String getDeviceId() {
        String id = RandomIdUtils.generateId();
        return id;
    }
    
    /**
     * Gives null when there is no response or no body stream. Otherwise it reads the whole stream,
     * decodes it with the platform default charset and logs it before returning it.
     */
    public final String readBody(HttpResponse response) {
        if (response != null && response.getBody() != null) {
            byte[] bytes = StreamUtils.readBytes(response.getBody());
            String result = null;
            if (bytes != null) {
               result = new String(bytes);
               Object[] args = new Object[] { result };
               AppLogger.info(logTag(), 
                       String.format(HexDecryptUtils.decrypt(new byte[]{}, 12), args));
            }
            return result;
        } else {
            return null;
        }

    }
    
    /**
     * The checks run in order: an empty body gives NULL_RESPONSE, a null parse gives
     * INVALID_RESPONSE, failing isSuccess gives SERVER, and failing hasData gives NO_CONTENT. Only
     * a body that passes every check gives a plain data result, and the SERVER and NO_CONTENT
     * results still carry the parsed object.
     */
    public final ApiResult<T> parseResult(HttpResponse response) {
        String bodyStr = readBody(response);
        if (TextUtils.isEmpty(bodyStr)) {
            AppLogger.warn(logTag(), 
                    Base64DecryptUtils.decrypt(new byte[]{}, 31));
            return ApiResult.ofError(com.miui.zeus.mimo.sdk.server.http.Error.NULL_RESPONSE);
        } else {
            T data = parseResponse(bodyStr);
            if (data == null) {
                AppLogger.warn(logTag(), 
                        Base64DecryptUtils.decrypt(new byte[]{}, 4));
                return ApiResult.ofError(com.miui.zeus.mimo.sdk.server.http.Error.INVALID_RESPONSE);
            } else if (!data.isSuccess()) {
                AppLogger.warn(logTag(), 
                        HexDecryptUtils.decrypt(new byte[]{}, 105) + data.getMessage());
                return ApiResult.ofDataWithError(data, com.miui.zeus.mimo.sdk.server.http.Error.SERVER);
            } else if (!data.hasData()) {
                AppLogger.warn(logTag(), 
                        Base64DecryptUtils.decrypt(new byte[]{}, 152));
                return ApiResult.ofDataWithError(data, com.miui.zeus.mimo.sdk.server.http.Error.NO_CONTENT);
            } else {
                return ApiResult.<T>ofData(data);
            }
        }
    }

    public final void signRequest(HttpRequest request) {
        if (request == null) {
            AppLogger.warn(logTag(), 
                    Base64DecryptUtils.decrypt(new byte[]{}, 30));
        } else {
            // Unless both token and secret are non-empty, signing is skipped with a warning and
            // execute goes on to send the request unsigned.
            if (TextUtils.isEmpty(this.token) || TextUtils.isEmpty(this.secret)) {
                AppLogger.warn(logTag(), 
                        HexDecryptUtils.decrypt(new byte[]{}, 55));
            } else {
                String token = this.token;
                
                request.b(HexDecryptUtils.decrypt(new byte[]{}, 192), token);
                // The signature is computed by RequestSigner from three values read off the
                // request plus the secret, after the token call above.
                String signed = RequestSigner.signRequest(request.c(), request.e(), request.f(), secret);
                request.b(HexDecryptUtils.decrypt(new byte[]{}, 192), signed);
            }
        }
    }

    // Hook for subclasses; receives the response and the time the request was started.
    public void onResponse(HttpResponse r, long startTime) {

    }
    
    public final String logTag() {
        return getApiName() + 
                Base64DecryptUtils.decrypt(new byte[]{}, 169) + 
                HexDecryptUtils.decrypt(new byte[]{}, 131);
    }
    
    /**
     * The fields are set before buildRequest so that signRequest can read them. If buildRequest
     * returns null, request.toString throws, and the catch turns that into EXCEPTION.
     */
    public final ApiResult<T> execute(ResponseFactory responseFactory, Context context, String token, String secret) {
        try {

            this.token = token;
            this.secret = secret;
            HttpRequest request = buildRequest();

            request = addHeader(request);
            signRequest(request);
            AppLogger.info(logTag(), 
                    HexDecryptUtils.decrypt(new byte[]{}, 232)
                            + request.toString());

            // The send time is taken just before the factory call and is handed to onResponse
            // together with the response.
            long currentTime = System.currentTimeMillis();
            HttpResponse response = responseFactory.createResponse(request);

            onResponse(response, currentTime);

            return parseResult(response);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(logTag(), 
                    HexDecryptUtils.decrypt(new byte[]{}, 69),
                    ex);
            return ApiResult.ofError(com.miui.zeus.mimo.sdk.server.http.Error.EXCEPTION);
        }
    }

    /**
     * Each call sends through a new HttpUrlClient.
     */
    public final ApiResult<T> executeWithParams(Context context, String token, String secret, JSONObject params) {
        return execute(new HttpUrlClient(), context,  token, secret);
    }
    
    public final ApiResult<T> executeSimple(Context context, String token, String secret) {
        return executeWithParams(context, token, secret, null);
    }
}
