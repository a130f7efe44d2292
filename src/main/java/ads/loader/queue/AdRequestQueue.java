/*
 * Runs ad-config requests with a cap on how many are in flight, and turns each response into
 * either a list of ad info objects or an error for the request's owner. enqueue starts a request
 * at once or parks it in pendingRequests. executeRequest makes the call on a shared thread pool
 * and, in its finally block, calls onRequestFinished, which frees the slot and starts the oldest
 * waiting request. Both deques are shared between caller threads and pool threads. Results go back
 * only through the jsonPayload.owner callbacks.
 */
package ads.loader.queue;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.device.AppLogger;
import app.device.SdkState;
import app.device.ThreadUtils;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import app.net.api.ApiResult;
import app.network.response.ConfigResponse;
import app.network.response.JsonPayload;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestQueue {

    /**
     * Requests waiting for a free slot, in arrival order; enqueue adds them at the tail and
     * onRequestFinished takes them from the head.
     */
    public final Deque<JsonPayload> pendingRequests =
            new ArrayDeque<>();

    /**
     * Requests now running; enqueue checks its size against the cap, and each entry is removed
     * when its request finishes.
     */
    public final Deque<JsonPayload> activeRequests =
            new ArrayDeque<>();

    public synchronized void enqueue(final JsonPayload jsonPayload) {
        // At most this many requests run at once; the rest wait in pendingRequests.
        final int MAX = 10;

        // For example, with ten requests running, an eleventh call goes to pendingRequests and
        // starts only after one of the ten reaches onRequestFinished.
        if (activeRequests.size() < MAX) {
            activeRequests.add(jsonPayload);
            // This only schedules work on the pool, so holding the lock here does not wait on the
            // network.
            executeRequest(jsonPayload);
        } else {
            pendingRequests.add(jsonPayload);
        }
    }

    /**
     * Picks one of three fixed patterns by type: "0" and "1" each wrap value between a prefix and
     * a suffix, while any other type, null included, returns a fixed string and ignores value. The
     * result serves as the error message for one server code.
     */
    public final String formatEndpoint(String value, String type) {
        String url;
        if (TextUtils.equals(type, String.valueOf(0))) {
            url = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 35) + value + com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 157);
        } else if (TextUtils.equals(type, String.valueOf(1))) {
            url = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 1) + value + com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 110);
        } else {
            url = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 237);
        }

        return url;
    }

    public final void executeRequest(final JsonPayload jsonPayload) {

        // The whole request, owner callbacks included, runs on a pool thread, so owners are called
        // back off the thread that enqueued.
        ThreadUtils.cachedThreadPool.execute(new Runnable() {

            @Override
            public void run() {

                String tag;
                String message;
                try {

                    ApiResult<ConfigResponse> apiResult =
                            AdStatsReporter.createRequest().run(
                                    SdkState.getContext(),
                                    jsonPayload
                            );

                    // Success needs a non-null result, a success flag and data present; anything
                    // else takes the error branch.
                    if (apiResult != null && apiResult.isSuccess() && apiResult.getData().hasData()) {
                        final List<BaseAdInfo> baseAdInfos = toAdInfoList(apiResult.getData());
                        jsonPayload.owner.onAdsLoaded(baseAdInfos);
                    } else {
                        final AdErrorInfo adErrorInfo = new AdErrorInfo();
                        // With no result at all, the error code stays at whatever a new
                        // AdErrorInfo starts with, and no message is set.
                        if (apiResult == null) {
                            tag = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 156);
                            message = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 199) + adErrorInfo.getErrorCode();
                        } else {
                            // A non-zero getDataVersion is treated as a server error code; missing
                            // data or zero falls back to the transport error value.
                            if (apiResult.getData() != null && apiResult.getData().getDataVersion() != 0) {
                                message = apiResult.getData().getMessage();
                                final int cd = apiResult.getData().getDataVersion();

                                // This server code is reported as 2002 with a locally built message.
                                if (cd == 300255) {
                                    // Built from the payload's value and label, replacing the
                                    // server message read above.
                                    message = formatEndpoint(jsonPayload.value, jsonPayload.label);
                                    adErrorInfo.setErrorCode(2002);
                                } else {
                                    adErrorInfo.setErrorCode(cd);
                                }

                                // Set on both branches, so code 2002 carries the built message and
                                // every other code carries the server's own message.
                                adErrorInfo.setErrorMessage(message);

                                tag = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 150);
                                message = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 138) + cd;
                            } else {
                                // No message is set here, only the code from apiResult.getError().
                                adErrorInfo.setErrorCode(apiResult.getError().value());
                                tag = com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 57);
                                message = com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 222) + adErrorInfo.getErrorCode();
                            }
                        }

                        AppLogger.error(tag, message);
                        jsonPayload.owner.onAdsFailed(adErrorInfo);

                    }
                } catch (Exception e) {
                    // Any exception thrown in the try ends up here, including one thrown by an
                    // owner callback, so an owner can get onAdsFailed after onAdsLoaded has
                    // already run.
                    final AdErrorInfo error = new AdErrorInfo();
                    error.setErrorMessage(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 122));
                    jsonPayload.owner.onAdsFailed(error);

                    AppLogger.errorWithThrowable(com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 142), com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 48), e);
                } finally {
                    // Runs on every path, so the slot is always released; without it
                    // activeRequests would fill up and every later request would stay pending.
                    onRequestFinished(jsonPayload);
                }

            }
        });

    }

    /**
     * Returns an empty list for a null or empty config. Otherwise it returns one BaseAdInfo per
     * array element, in array order, each parsed with Gson from the element's JSON text and given
     * the shared fields from the config's data object.
     */
    public final List<BaseAdInfo> toAdInfoList(ConfigResponse config) {
        final List<BaseAdInfo> chain = new ArrayList<>();
        if (config == null || !config.hasData()) {
            return chain;
        }


        final JSONArray array = config.getDataArray();
        final JSONObject container = config.getDataObject();

        for (int i = 0; i < array.length(); i++) {
            try {
                final JSONObject obj = array.getJSONObject(i);

                final BaseAdInfo info = GsonHolder.b().fromJson(obj.toString(), BaseAdInfo.class);

                applyServerFields(container, info);

                chain.add(info);

            } catch (JSONException e) {
                // An element that is not a JSON object is logged and skipped, so the list can be
                // shorter than the array.
                AppLogger.errorWithThrowable(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 229), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 97),
                        e);
            }
        }

        return chain;
    }

    /**
     * Does nothing if either argument is null. optLong and optInt return 0 when a key is absent or
     * not numeric, so a missing field becomes 0 rather than failing.
     */
    public final void applyServerFields(final JSONObject obj, BaseAdInfo info) {
        if (obj == null || info == null) return;
        try {
            final long refreshTime = obj.optLong(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 85));
            final int circulationMaxTime = obj.optInt(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 46));
            info.setRefreshInterval(refreshTime);
            info.setCirculationMaxTime(circulationMaxTime);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(com.android.lib.string.decrypt.HexDecryptUtils.decrypt(new byte[]{}, 10), com.android.lib.string.decrypt.Base64DecryptUtils.decrypt(new byte[]{}, 54), e);
        }
    }

    /**
     * Synchronized like enqueue, so the slot check and the hand-off of a pending request see both
     * deques consistently.
     */
    public final synchronized void onRequestFinished(JsonPayload jsonPayload) {

        activeRequests.remove(jsonPayload);

        if (pendingRequests.size() > 0) {
            // Only one pending request starts for each finished one, which keeps the active count
            // at or below the cap.
            JsonPayload next = pendingRequests.poll();
            activeRequests.add(next);
            executeRequest(next);
        }
    }

}
