/*
 * Coordinates a map of UsageTimer objects and passes events and error callbacks on to
 * SdkBootstrap. init must run first: it registers the only timer, under key 0, and starts
 * SdkBootstrap. Until then the pause, resume and stop methods loop over an empty map and do
 * nothing. Each timer measures from resumeTimers to the next pauseTimers, so these methods apply
 * the same step to every registered timer.
 */
package app.analytics.core;

import android.app.Activity;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.tracking.sync.SdkBootstrap;
import app.cache.callback.ErrorCallback;
import app.splash.SplashConfig;
import app.util.singleton.Singleton;
import app.device.util.LogUtils;
import app.device.util.KvStore;

import java.util.HashMap;

public class AnalyticsManager extends Singleton {

    /**
     * Keyed by integer id and shared by every method below that loops over the timers.
     */
    public final HashMap<Integer, UsageTimer> usageTimers = new HashMap<>();

    public AnalyticsManager() {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * Instances come from the Singleton registry by class, so all callers share one
     * AnalyticsManager; the cast relies on the registry returning this type.
     */
    public static AnalyticsManager getManager() {
        return (AnalyticsManager) Singleton.getInstance(AnalyticsManager.class);
    }

    public void setCurrentVersion(int currentVersion) {
        KvStore.putInt(Base64DecryptUtils.decrypt(new byte[]{}, 194), currentVersion);
    }


    public void onMainActivityExit(Activity activity) {

        // Clearing happens only when the activity's local class name matches the configured value;
        // a null activity or any other screen is ignored.
        if (activity != null && TextUtils.equals(activity.getLocalClassName(), SplashConfig.subheadline().getDebugInfo())) {
            if (usageTimers.size() > 0) {
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 214), Base64DecryptUtils.decrypt(new byte[]{}, 254));
                for (UsageTimer usageTimer : usageTimers.values()) {
                    usageTimer.clear();
                }
            }
        }
    }


    /**
     * 上报事件
     *
     * @param name       事件名称
     * @param properties 数据
     */
    public void event(String name, HashMap<String, String> properties) {
        SdkBootstrap.getInstance().trackEvent(name, properties);
    }


    public void stopTimers() {
        if (usageTimers.size() > 0) {
            for (UsageTimer usageTimer : usageTimers.values()) {
                usageTimer.reset();
            }
        }
    }


    public void pauseTimers() {
        if (usageTimers.size() > 0) {
            for (UsageTimer usageTimer : usageTimers.values()) {
                usageTimer.onPause();
            }
        }
    }


    public void registerCallback(ErrorCallback callback) {
        SdkBootstrap.getInstance().handleResponse(callback);
    }


    public void resumeTimers() {
        if (usageTimers.size() > 0) {
            for (UsageTimer usageTimer : usageTimers.values()) {
                usageTimer.onResume();
            }
        }
    }

    public void init() {
        usageTimers.put(0, new UsageTimer());
        SdkBootstrap.getInstance().start();
    }
}
