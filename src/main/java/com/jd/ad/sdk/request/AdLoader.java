/*
 * Runs ad requests off the main thread and turns each HTTP response into either a cached ad result
 * or a failure report, scheduling limited retries. requestAd or requestAppAd calls startRequest,
 * which on the thread pool sends AdRequest with an AdResponseCallback tagged by a fresh source id.
 * The callback decrypts and parses the body and hands a code-0 result to processAds, which caches
 * it and logs each ad. Failures go through reportWithRetry, which counts attempts in the shared
 * RequestState.retryCount and may post another startRequest to the main thread after 30 seconds.
 */
package com.jd.ad.sdk.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.cache.CacheManager;
import com.jd.ad.sdk.common.CloseUtils;
import com.jd.ad.sdk.common.IdUtils;
import com.jd.ad.sdk.common.Logger;
import com.jd.ad.sdk.executor.ThreadPool;
import com.jd.ad.sdk.model.AdInfo;
import com.jd.ad.sdk.model.AdResult;
import com.jd.ad.sdk.net.HttpRequest;
import com.jd.ad.sdk.net.HttpResponse;
import com.jd.ad.sdk.observer.ConfigObserver;
import com.jd.ad.sdk.report.Reporter;
import com.jd.ad.sdk.state.RequestState;
import com.jd.ad.sdk.utils.ANE;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求类
 */
public final class AdLoader {
    /**
     * Bound to the main looper and used by reportWithRetry to delay a retry by 30 seconds; the
     * delayed startRequest hands the real work back to ThreadPool, so the main thread only runs
     * the check and the log call.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 带重试机制的请求失败上报方法
     *
     * @param code   错误码
     */
    public static void reportFailure(String source, int code, String requestId, String msg) {
        // All of the callback's failure paths pass through here, so each one both reports and may
        // schedule a retry.
        reportWithRetry(source, code, requestId, msg);
    }


    public static void startRequest(final String requestId) {
        // When requests are disabled nothing is sent and nothing is reported; requestAd sets the
        // flag first, while requestAppAd and retries rely on it already being set.
        if (!RequestState.isEnabled()) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Each attempt gets a new source id, so a retry is reported under a different id
                // than the attempt it replaces; the response may later replace it with a
                // server-supplied value.
                String source = IdUtils.newId();
                try {
                    String logMessage = HexDecryptUtils.decrypt(new byte[]{}, 90);
                    Logger.d(logMessage);
                    // The callback is built here, so its startTime, and hence every reported
                    // duration, counts from just before the send; reportStart runs only if send
                    // returns without throwing.
                    AdRequest.send(new AdResponseCallback(requestId, source), source);
                    Reporter.reportStart(source);
                } catch (Exception e) {
                    // Errors thrown while sending are reported with code 20066 but bypass
                    // reportFailure, so they never schedule a retry.
                    Reporter.report(source, Reporter.TYPE_FAILURE, 20066, e.getMessage());
                }
            }
        });
    }

    public static void handleAdResult(AdResult adResult) {
        processAds(adResult);
    }


    public static void requestAd(String requestId) {
        // Enabling the flag before starting makes this the entry point that still sends after
        // requests were disabled.
        RequestState.setEnabled(true);
        startRequest(requestId);
    }

    public static void processAds(AdResult adResult) {
        try {
            CacheManager cacheRewardedAd = CacheManager.getInstance();
            String resultCacheKey = Base64DecryptUtils.decrypt(new byte[]{}, 67);
            // The result and its fetch time are cached before ConfigObserver is notified, so
            // observers reading the cache see the new pair; an exception later in the loop does
            // not undo these writes.
            cacheRewardedAd.put(resultCacheKey, adResult.toJson().toString());

            cacheRewardedAd = CacheManager.getInstance();
            String timeCacheKey = HexDecryptUtils.decrypt(new byte[]{}, 120);
            cacheRewardedAd.put(timeCacheKey, System.currentTimeMillis());

            ConfigObserver.onUpdated();

            // Each ad is only logged here: the label depends on media type 1, 2 or 4, with a
            // fallback for any other value, and state 4 selects a different message template. A
            // null item list throws and lands in the catch below.
            List<AdInfo> adList = adResult.getItems();
            String typeLabel;
            for (int i = 0; i < adList.size(); i++) {
                AdInfo ad = adList.get(i);
                int mediaType = ad.getMediaType();
                if (mediaType == 1){
                    typeLabel = Base64DecryptUtils.decrypt(new byte[]{}, 255);
                } else if (mediaType == 2) {
                    typeLabel = Base64DecryptUtils.decrypt(new byte[]{}, 47);
                } else if (mediaType == 4) {
                    typeLabel = HexDecryptUtils.decrypt(new byte[]{}, 118);
                } else {
                    typeLabel = HexDecryptUtils.decrypt(new byte[]{}, 64);
                }

                if (ad.getState() == 4) {
                    Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 193) + typeLabel + Base64DecryptUtils.decrypt(new byte[]{}, 168) + ad.getId() + HexDecryptUtils.decrypt(new byte[]{}, 88));
                } else {
                    Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 63) + typeLabel + HexDecryptUtils.decrypt(new byte[]{}, 155) + ad.getId() + Base64DecryptUtils.decrypt(new byte[]{}, 215));
                }
            }
        } catch (Exception e) {
            // Any failure in caching or logging is reported as 20028 under the default id rather
            // than the request's source, and no retry follows.
            Reporter.report(Reporter.DEFAULT_ID, Reporter.TYPE_ERROR, 20028, e.getMessage());
        }
    }


    public static void requestAppAd() {
        // While a request is pending nothing is started; otherwise the app id serves as the
        // request id.
        if (RequestState.isPending()) {
            return;
        }
        startRequest(JadYunSdk.getAppId());
    }


    public static class AdResponseCallback implements HttpRequest.Callback {
        /**
         * Set at construction and used for the duration sent with each response report.
         */
        public long startTime;
        public String requestId;
        /**
         * Overwritten by the response's source field when present, so later reports for that
         * response use the server's id.
         */
        public String source;

        public AdResponseCallback(String requestId, String source) {
            this.requestId = requestId;
            this.source = source;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(HttpResponse response) {
            // Duration is taken before any parsing, so parsing and caching time are not included.
            long duration = System.currentTimeMillis() - startTime;
            try {
                try {
                    long serverTime = response.getHeaders().getDate();
                    long localTime = System.currentTimeMillis();
                    // Absolute clock skew in milliseconds between the device and the response Date
                    // header; it only chooses which log line is written and never affects the
                    // result. Any exception here is logged and parsing still continues.
                    long diff = Math.abs(localTime - serverTime);

                    String serverTimeStr = formatTime(serverTime);
                    String localTimeStr = formatTime(localTime);

                    if (diff < 600_000) { // 10分钟阈值
                        String localTimeLabel = HexDecryptUtils.decrypt(new byte[]{}, 54);
                        String serverTimeLabel = Base64DecryptUtils.decrypt(new byte[]{}, 29);
                        String diffLabel = Base64DecryptUtils.decrypt(new byte[]{}, 104);
                        Logger.d(localTimeLabel + localTimeStr  + serverTimeLabel + serverTimeStr + diffLabel + diff + Base64DecryptUtils.decrypt(new byte[]{}, 201));
                    } else {
                        Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 208) + localTimeStr  + Base64DecryptUtils.decrypt(new byte[]{}, 185) + serverTimeStr + Base64DecryptUtils.decrypt(new byte[]{}, 118) + diff + Base64DecryptUtils.decrypt(new byte[]{}, 109));
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }

                try {
                    if (response.getCode() == 200) {
                        if (response.getBody() != null) {
                            final String responseData = response.getBody().getString();
                            if (!TextUtils.isEmpty(responseData)) {
                                // An empty decrypt result is treated as its own failure (20059)
                                // rather than reaching the JSON parser.
                                final String decryptData = ANE.decrypt(responseData);
                                if (!TextUtils.isEmpty(decryptData)) {
                                    String decryptLog = Base64DecryptUtils.decrypt(new byte[]{}, 136) + decryptData;
                                    JSONObject obj = new JSONObject(decryptData);

                                    String objectLog = HexDecryptUtils.decrypt(new byte[]{}, 60) + obj;
                                    String code = HexDecryptUtils.decrypt(new byte[]{}, 96);
                                    String message = HexDecryptUtils.decrypt(new byte[]{}, 95);
                                    String sourceKey = HexDecryptUtils.decrypt(new byte[]{}, 134);
                                    source = obj.optString(sourceKey, source);
                                    // The response is reported with the server's result code
                                    // before it is acted on; for code 2 this report is the only
                                    // outcome, with no failure report and no retry.
                                    Reporter.report(source, Reporter.TYPE_RESPONSE, obj.optInt(code), duration + "");
                                    int resultCode = obj.optInt(code);
                                    if (resultCode == 0) {
                                        // Only result code 0 reaches processAds, and only when
                                        // parsing yields a non-null result; a null result is
                                        // dropped without any report.
                                        AdResult rewardedAdResponse = AdResult.parse(obj.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 235)));
                                        if (rewardedAdResponse != null) {
                                            handleAdResult(rewardedAdResponse);
                                        }
                                    } else if (resultCode != 2) {
                                        reportFailure(source, resultCode, requestId, obj.optString(message));
                                    }
                                } else {
                                    reportFailure(source, 20059, requestId, Base64DecryptUtils.decrypt(new byte[]{}, 188));
                                }
                            } else {
                                reportFailure(source, 20058, requestId, HexDecryptUtils.decrypt(new byte[]{}, 83));
                            }
                        } else {
                            reportFailure(source, 20057, requestId, Base64DecryptUtils.decrypt(new byte[]{}, 108));
                        }
                    } else {
                        // For a non-200 status the raw body text, or an empty string when there is
                        // no body, becomes the failure message; if reading it throws, the catches
                        // below add another response and failure report.
                        reportFailure(source, response.getCode(), requestId, response.getBody() != null ? response.getBody().getString() : "");
                        Reporter.report(source, Reporter.TYPE_RESPONSE, response.getCode(), duration + "");
                    }
                } catch (JSONException e) {
                    // Each caught exception is reported as response code -800, then as a failure
                    // whose code marks the exception kind: 20061 for JSON, 20060 for I/O, 20055
                    // for anything else.
                    Reporter.report(source, Reporter.TYPE_RESPONSE, -800, duration + "");
                    reportFailure(source, 20061, requestId, e.getMessage());
                } catch (IOException e) {
                    Reporter.report(source, Reporter.TYPE_RESPONSE, -800, duration + "");
                    reportFailure(source, 20060, requestId, e.getMessage());
                } catch (Exception e) {
                    Reporter.report(source, Reporter.TYPE_RESPONSE, -800, duration + "");
                    reportFailure(source, 20055, requestId, e.getMessage());
                }
            } finally {
                // The response is closed on every path, including after processAds has run,
                // because processAds runs inside this try.
                CloseUtils.close(response);
            }
        }

        @Override
        public void onError(int code, String message) {
            long duration = System.currentTimeMillis() - startTime;
            // Transport errors send the caller-supplied code both as the response code and as the
            // failure code, and may schedule a retry.
            Reporter.report(source, Reporter.TYPE_RESPONSE, code, duration + "");
            reportFailure(source, code, requestId, message);
        }

        private String formatTime(long timestamp) {
            Date date = new Date(timestamp);
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe, across threads.
            SimpleDateFormat sdf = new SimpleDateFormat(HexDecryptUtils.decrypt(new byte[]{}, 209));
            return sdf.format(date);
        }

    }


    public static void reportWithRetry(final String source, int code, final String requestId, final String msg) {
        Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 91) + RequestState.retryCount);
        // The counter is capped at 10 and is never reset in this class. Because it is incremented
        // before the retry check, with a maxRetryCount of 2 the first failure moves it from 0 to 1
        // and retries (1 < 2), and the second moves it to 2 and stops, so only one retry happens.
        if (RequestState.retryCount.get() < 10) {
            RequestState.retryCount.incrementAndGet();
            String retryLog = Base64DecryptUtils.decrypt(new byte[]{}, 146) + RequestState.retryCount;
        }

        // 未超过最大重试次数时，30秒后重新请求
        if (RequestState.retryCount.get() < RequestState.maxRetryCount && RequestState.isPending()) {
            // A retry also requires a pending request; when it fires, startRequest still checks
            // the enabled flag.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 136) + RequestState.retryCount);
                    startRequest(requestId);
                }
            }, 30000);
        }
        // The failure is reported whether or not a retry was scheduled.
        Reporter.report(source, Reporter.TYPE_FAILURE, code, msg);
    }
}
