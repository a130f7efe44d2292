/*
 * Builds a POST request that reports device, package and caller details, then parses the reply
 * into a ConfigResponse and records analytics events for each outcome. run stores the context,
 * payload and start time in fields, then loadResult hands off to the inherited executeSimple.
 * buildRequest and the helper builders read those fields, so the fields must be set first, as run
 * does. parseResponse turns AnalyticsTracker on or off from a boolean in the reply's data object,
 * and onResponse adds an event for HTTP replies that are not successful.
 */
package ads.loader.queue;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import app.net.api.ApiResult;
import app.net.api.HookCore;
import app.net.api.HttpResponse;
import app.network.response.ConfigResponse;
import app.network.response.JsonPayload;
import app.device.AppLogger;
import app.device.SdkState;
import app.tracking.AnalyticsTracker;
import device.info.DeviceInfoJson;
import device.info2.DeviceInfoReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息上报任务
 */
public class DeviceInfoReportTask extends HookCore<ConfigResponse> {

    /**
     * Read by buildRequest and the builders that feed it; set only in run.
     */
    public Context context;
    /**
     * Taken in run before the request starts and passed to trackEvent, so the reported timing
     * covers the whole request.
     */
    public long startTime;
    /**
     * Supplies the value passed to every trackEvent call here, plus the body and parameter values;
     * it stays null until run sets it.
     */
    public JsonPayload params;

    /**
     * apiPath goes to HookCore, and buildRequest reads it back as the target of the request.
     */
    public DeviceInfoReportTask(String apiPath) {
        super(apiPath);
    }

    @Override
    public String getApiName() {
        return com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 192);
    }

    @Override
    public ConfigResponse parseResponse(String responseText) {
        ConfigResponse configResponse = null;
        // Any exception is caught, including one from calling hasData on a null parse result; it
        // is logged and tracked with startTime and the message, and null is returned instead of a
        // partly read response.
        try {
            configResponse = ConfigResponse.parse(responseText);
            if (configResponse.hasData() && configResponse.getDataObject() != null) {
                // optBoolean defaults to true, so a data object without this key leaves tracking
                // enabled.
                AnalyticsTracker.setEnabled(configResponse.getDataObject().optBoolean(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 219), true));
            }
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 186), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 27), ex);
            AnalyticsTracker.trackEvent(params.value, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 249), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 114), startTime, ex.getMessage());
            return null;
        }
        return configResponse;
    }

    @Override
    public void onResponse(HttpResponse response, long cost) {
        // The base handling runs first; a null response or a successful one adds no event here.
        super.onResponse(response, cost);
        if (response != null && !response.isSuccess()) {
            AppLogger.error(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 182), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 114));
            // The label ends with the status code, so a reply with status 500 has a label ending
            // in "500".
            AnalyticsTracker.trackEvent(params.value, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 186), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 110), cost, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 65) + response.getStatusCode());
        }
    }

    public ApiResult<ConfigResponse> run(Context context, JsonPayload params) {
        this.context = context;
        this.params = params;
        this.startTime = System.currentTimeMillis();
        // A null result skips all tracking and is returned as is.
        ApiResult<ConfigResponse> uploadResult = loadResult();
        if (uploadResult != null) {
            String category;
            String action;
            String label;
            // There are three outcomes: success with an empty label, failure that still carries
            // data with a non-zero version, and any other failure.
            if (uploadResult.isSuccess()) {
                category = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 195);
                action = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 156);
                label = "";
            } else {
                if (uploadResult.getData() != null && uploadResult.getData().getDataVersion() != 0) {
                    category = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 24);
                    action = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 123);
                    // The version becomes the label text, so a version of 5 gives the label "5".
                    label = uploadResult.getData().getDataVersion() + "";
                } else {
                    category = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 240);
                    action = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 218);
                    // In this case the label is the name of the error enum constant.
                    label = uploadResult.getError().name();
                }
            }
            AnalyticsTracker.trackEvent(params.value, category, action, startTime, label);
        }
        return uploadResult;
    }

    public ApiResult<ConfigResponse> loadResult() {
        return executeSimple(context, com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 26), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 72));
    }

    /**
     * JSONException is not caught here; it reaches the catch in buildRequest.
     */
    public final JSONObject buildBaseInfo() throws JSONException {
        // The base object from DeviceInfoReporter gets one more fixed entry before it is returned.
        JSONObject baseInfo = DeviceInfoReporter.buildBaseInfo(context);
        baseInfo.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 177), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 156));
        return baseInfo;
    }

    public final JSONObject buildExtraInfo() {
        JSONObject extras = new JSONObject();
        // A failed put is ignored, so callers may get an empty object.
        try {
            extras.put(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 221), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 126));
        } catch (Exception ignored) {
        }
        return extras;
    }

    public final JSONArray buildInfoArray() {
        JSONArray array = new JSONArray();
        // The single entry pairs the payload's value and version. On failure, including a null
        // params, the error is logged and the array returned may be empty.
        try {
            JSONObject item = new JSONObject();
            item.put(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 140), params.value);
            item.put(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 203), params.version);
            array.put(item);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 72), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 151), ex);
        }
        return array;
    }

    @Override
    public HttpRequest buildRequest() {
        HttpRequest request = HttpRequest.a(apiPath);
        request.a(HttpRequest.Method.POST);
        // Any exception while building the body is logged and the request is still returned,
        // possibly without the body and parameters added below.
        try {
            JSONObject body = new JSONObject();
            body.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 12), buildBaseInfo());
            body.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 204), DeviceInfoReporter.buildExtendedInfo(context));
            body.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 153), DeviceInfoReporter.buildPackageInfo(context));
            body.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 70), buildInfoArray());
            body.put(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 140), buildExtraInfo());
            // The payload's label is passed through to DeviceInfoJson together with the context.
            body.put(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 230), DeviceInfoJson.buildJson(context, params.label));
            request.b(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 76), body.toString());
            request.b(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 136), params.value);
            // String.valueOf(2.1) yields "2.1", which is sent as a fixed parameter value.
            request.b(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 191), String.valueOf(2.1));
            request.a(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 53), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 129));
            // The full body and request text are written to the log only when SdkState.isDebug()
            // is true.
            if (SdkState.isDebug()) {
                AppLogger.debugArgs(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 172), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 124), body.toString());
                AppLogger.debugArgs(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 216), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 45), request.toString());
            }
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 52), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 233), ex);
        }
        return request;
    }
}
