/*
 * Reports ad events to the analytics tracker on a worker thread and attaches the ad's monitor URLs
 * for that event. reportEventAsync builds an AdAction with the inherited buildAdAction.
 * addMonitorUrls then picks the URL list that matches the event kind, and track2 sends the action.
 * For clicks only, each monitor URL is rewritten: a JSON map is read from one query parameter,
 * every value is replaced by a touch measure converted from pixels to dp, and the re-encoded JSON
 * is written back through UrlParams.replaceParamValue.
 */
package app.analytics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.device.AppLogger;
import app.channel.DeviceInfo;
import app.device.ThreadPools;
import app.net.UrlParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the ad info type that supplies the per-event monitor URL lists and the pass-back string.
 */
public class AdMonitorReporter<T extends BaseAdInfo> extends AnalyticsTracker {

    public AdMonitorReporter(Context context, String trackerId) {
        super(context, trackerId);
    }

    /**
     * Passes no touch points, so a CLICK reported this way gets no click monitor URLs:
     * replaceMacrosAll returns null and addMonitorUrls stops early.
     */
    public void reportEvent(AdEvent event, T adInfo) {
        reportEventAsync(event, adInfo, null);
    }

    /**
     * Runs on the worker thread from reportEventAsync. A null adInfo leaves the action unchanged,
     * and events other than the five handled here leave urls null.
     */
    public void addMonitorUrls(AdAction adAction, AdEvent event, AdTouchPoints adTouchPoints, T adInfo) {
        if (adInfo == null) {
            return;
        }
        List<String> urls = null;
        String tag = "";
        if (event == AdEvent.CLICK) {
            tag = HexDecryptUtils.decrypt(new byte[]{}, 47);
            // Only click URLs are rewritten with touch measures; the other lists are attached as
            // the ad provides them.
            urls = replaceMacrosAll(adTouchPoints, adInfo.getClickMonitorUrls());
        } else if (event == AdEvent.VIEW) {
            urls = adInfo.getViewMonitorUrls();
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 62);
        } else if (event == AdEvent.VIDEO_START) {
            urls = adInfo.getPlayMonitorUrls();
            tag = HexDecryptUtils.decrypt(new byte[]{}, 22);
        } else if (event == AdEvent.VIDEO_PAUSE) {
            urls = adInfo.getStopMonitorUrls();
            tag = HexDecryptUtils.decrypt(new byte[]{}, 3);
        } else if (event == AdEvent.VIDEO_FINISH) {
            urls = adInfo.getFinishMonitorUrls();
            tag = Base64DecryptUtils.decrypt(new byte[]{}, 139);

        }
        // A null or empty list means no monitors are added and nothing is logged.
        if (urls == null || urls.size() <= 0) {
            //get url fail
            return;
        }
        AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 113),
                Base64DecryptUtils.decrypt(new byte[]{}, 22) + tag
                        + HexDecryptUtils.decrypt(new byte[]{}, 111) + GsonHolder.b().toJson(urls));
        adAction.addAdMonitor(urls);
    }

    /**
     * Returns clickUrl unchanged when parsing throws, the parameter is missing or empty, or its
     * JSON is not a string map.
     */
    public final String replaceMacros(String clickUrl, AdTouchPoints adTouchPoints) {
        String param = null;
        try {
            param = Uri.parse(clickUrl).getQueryParameter(Base64DecryptUtils.decrypt(new byte[]{}, 194));
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(param)) {
            return clickUrl;
        }
        Map<String, String> values;
        try {
            // A LinkedHashMap keeps the keys in their original order, so the rewritten JSON lists
            // them in the same order.
            values = new Gson().fromJson(param, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (Exception ignored) {
            values = null;
        }
        if (values == null) {
            return clickUrl;
        }
        //replace macros
        Map<String, String> convertValues = new LinkedHashMap<>();
        for (Map.Entry<String, String> v : values.entrySet()) {
            if (v == null) {
                continue;
            }
            String key = v.getKey();
            String value = v.getValue();
            // Entries with an empty key or value are dropped from the output map, not copied
            // through.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            // The first matching token in the order below wins. A value that contains none of the
            // eight tokens is written as "-999".
            int v2 = -999;
            if (value.contains(Base64DecryptUtils.decrypt(new byte[]{}, 130))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.height);
            } else if (value.contains(Base64DecryptUtils.decrypt(new byte[]{}, 59))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.viewHeight);
            } else if (value.contains(Base64DecryptUtils.decrypt(new byte[]{}, 192))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.viewWidth);
            } else if (value.contains(Base64DecryptUtils.decrypt(new byte[]{}, 44))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.upY);
            } else if (value.contains(Base64DecryptUtils.decrypt(new byte[]{}, 255))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.downX);
            } else if (value.contains(HexDecryptUtils.decrypt(new byte[]{}, 161))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.downY);
            } else if (value.contains(HexDecryptUtils.decrypt(new byte[]{}, 72))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.upX);
            } else if (value.contains(HexDecryptUtils.decrypt(new byte[]{}, 203))) {
                v2 = DeviceInfo.pxToDp(appContext, adTouchPoints.width);
            }
            // Each kept key now maps to the dp value as a decimal string, e.g. "-999" when nothing
            // matched.
            convertValues.put(key, String.valueOf(v2));
        }
        // If encoding throws, this stays empty and an empty value is written into the URL.
        String paramEncode = "";
        try {
             paramEncode = URLEncoder.encode(GsonHolder.b().toJson(convertValues), Base64DecryptUtils.decrypt(new byte[]{}, 67));
        } catch (Exception ignored) {
        }
        return UrlParams.replaceParamValue(clickUrl, Base64DecryptUtils.decrypt(new byte[]{}, 65), paramEncode);
    }

    /**
     * The work runs on ThreadPools.workerPool so the caller does not block. A null adInfo gives no
     * pass-back and no monitor URLs.
     */
    public void reportEventAsync(AdEvent adEvent, T adInfo, AdTouchPoints adTouchPoints) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                // adTag is read when the task runs, not when it is scheduled.
                AdAction adAction = buildAdAction(adTag,
                        adEvent,
                        adTouchPoints,
                        adInfo != null ? adInfo.getAdPassBack() : null);
                addMonitorUrls(adAction, adEvent, adTouchPoints, adInfo);
                track2(adAction);
            }
        });

    }

    /**
     * Returns null when either argument is null, which addMonitorUrls treats as having no URLs.
     * Empty entries are skipped, so the result can be shorter than the input.
     */
    public final List<String> replaceMacrosAll(AdTouchPoints adTouchPoints, List<String> clickMonitorUrls) {
        if (adTouchPoints == null || clickMonitorUrls == null) {
            return null;
        }
        List<String> convertUrls = new ArrayList<>();
        for (int i = 0; i < clickMonitorUrls.size(); i++) {
            String clickUrl = clickMonitorUrls.get(i);
            if (TextUtils.isEmpty(clickUrl)) {
                continue;
            }
            convertUrls.add(replaceMacros(clickUrl, adTouchPoints));
        }
        return convertUrls;
    }
}
