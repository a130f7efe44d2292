/*
 * Lazily created singleton that starts the event-rule engine. start initialises EventTracker, then
 * asks Analytics2 for the task catalogue and hands a non-empty JSON-array reply to CatalogManager.
 * trackEvent feeds each event to both EventTracker and AnalyticsReporter, and handleResponse
 * installs the callback EventTracker reports to.
 */
package app.tracking.sync;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import app.analytics.session.AnalyticsReporter;
import app.cache.callback.CatalogManager;
import app.cache.callback.ErrorCallback;
import app.cache.callback.EventTracker;
import app.lifecycle.bootstrap.Analytics2;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * <Pre>
 *     desc  : 启动任务规则引擎：初始化时长统计，向任务服务器请求任务目录，
 *             之后把每个事件交给规则引擎和会话统计
 * </Pre>
 */
public class SdkBootstrap {

    public static SdkBootstrap instance;

    public static SdkBootstrap getInstance() {
        if (instance == null) {
            instance = new SdkBootstrap();
        }
        return instance;
    }

    public void start() {
        EventTracker.getInstance().init();
        // the task server is the one EventTracker reports to
        String url = az.cVbeyu(HexDecryptUtils.decrypt(new byte[]{}, 36), HexDecryptUtils.decrypt(new byte[]{}, 78));
        Analytics2.fetchConfig(url, new Analytics2.Callback() {
            @Override
            public void onResult(String resp) {
                // An empty or null reply leaves the catalogue untouched; a reply that is not a
                // JSON array is caught and only printed.
                if (TextUtils.isEmpty(resp)) {
                    return;
                }
                try {
                    CatalogManager.getInstance().handleResponse(new JSONArray(resp), 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void trackEvent(String eventName, HashMap<String, String> properties) {
        // The rule engine sees each event before the session statistics do.
        EventTracker.getInstance().processEvent(eventName, properties);
        AnalyticsReporter.getInstance().trackCustomEvent(eventName, properties);
    }

    public void handleResponse(ErrorCallback callback) {
        EventTracker.getInstance().setListener(callback);
    }
}
