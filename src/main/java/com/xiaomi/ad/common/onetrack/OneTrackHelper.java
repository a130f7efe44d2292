/*
 * Lazily creates one shared helper that wraps a single OneTrack analytics instance, configures it
 * in SDK mode, and forwards named events with their parameter maps to it, logging each one.
 * initialize must run before trackEvent, because trackEvent uses the oneTrack field that only
 * initialize assigns.
 */
package com.xiaomi.ad.common.onetrack;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import adsdk.core.config.runtime.AdRecord;

import java.util.Map;

public class OneTrackHelper {

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile OneTrackHelper instance;

    public OneTrack oneTrack;

    /**
     * The first null check keeps later calls free of locking; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static OneTrackHelper getInstance() {
        if (null == instance) {
            synchronized (OneTrackHelper.class) {
                if (null == instance) {
                    instance = new OneTrackHelper();
                }
            }
        }

        return instance;
    }

    public void initialize(Context context) {
        OneTrack.setAccessNetworkEnable(context.getApplicationContext(), true);
        Configuration configuration = new Configuration.Builder()
                .setExceptionCatcherEnable(true)
                .setMode(OneTrack.Mode.SDK)
                .setChannel(Base64DecryptUtils.decrypt(new byte[]{}, 39))
                .setAutoTrackActivityAction(false)
                .setAppId(HexDecryptUtils.decrypt(new byte[]{}, 101))
                .build();

        oneTrack = OneTrack.createInstance(context.getApplicationContext(), configuration);

        oneTrack.setCustomPrivacyPolicyAccepted(true);

        // Debug output follows the DEBUG flag of the shared AdRecord, while the two calls below
        // always force disable and test mode off.
        OneTrack.setDebugMode(AdRecord.getInstance().DEBUG);

        OneTrack.setDisable(false);

        OneTrack.setTestMode(false);

        MLog.i(Base64DecryptUtils.decrypt(new byte[]{}, 137), HexDecryptUtils.decrypt(new byte[]{}, 155));
    }

    public void trackEvent(String eventName, Map<String, Object> params) {
        // Throws NullPointerException if initialize has not run yet, since oneTrack is still null
        // then.
        oneTrack.track(eventName, params);
        MLog.i(HexDecryptUtils.decrypt(new byte[]{}, 28), HexDecryptUtils.decrypt(new byte[]{}, 37) + eventName);
    }

}
