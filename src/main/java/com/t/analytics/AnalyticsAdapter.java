/*
 * Forwards the host app's analytics calls to the Umeng MobclickAgent and UMGameAgent SDKs by
 * implementing the AnalyticsTracker contract. These calls cover lifecycle, page, custom event,
 * game economy and profile. applicationOnCreate pre-initializes UMConfigure, and init then runs
 * the base tracker's init once and sets a flag. Only onPause, onResume and onDestroy check that
 * flag, so they do nothing before init; the other forwards do not check it. Custom events funnel
 * into the three-argument event method, which merges base parameters into the map before sending.
 */
package com.t.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import app.device.util.DeviceUtils;
import app.device.util.LogUtils;
import app.base.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AnalyticsAdapter extends AnalyticsTracker {
    private static final String TAG = null;
    /**
     * Set by init and never cleared. Only the activity lifecycle forwards read it.
     */
    private boolean inited = false;

    /**
     * Fills a two-slot array with the device id at index 0 and the MAC at index 1. With a null
     * context both stay null. If getMac throws, index 0 keeps the id and index 1 stays null.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] strings = new String[2];
        if (context != null) {
            try {
                strings[0] = DeviceConfig.getDeviceIdForGeneral(context);
                strings[1] = DeviceConfig.getMac(context);
            } catch (Exception ex) {
            }
        }
        return strings;
    }

    @Override
    public void applicationAttachBaseContext(Application application) {
    }

    @Override
    public void applicationOnCreate(Application application) {
        // Pre-initializes Umeng with a manifest metadata value read through DeviceUtils and a
        // second value supplied by az.
        UMConfigure.preInit(application, DeviceUtils.getMetaData(application, HexDecryptUtils.decrypt(new byte[]{}, 103)), az.mxIlyw());
    }

    @Override
    public boolean init(Context context) {
        if (!inited) {
            // Only the first call runs the base init. Later calls skip it and still return true.
            app.sdk.data.analytics.AnalyticsTracker.init(context);
        }
        inited = true;
        return true;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!inited) {
            return;
        }

        // Tells Umeng the process is ending, but only once init has run.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int request, int code, Intent data) {
    }

    @Override
    public void onPageEnd(String label) {
        // Unlike the lifecycle forwards, the page calls are sent whether or not init has run.
        MobclickAgent.onPageEnd(label);
    }

    @Override
    public void onPageStart(String label) {
        MobclickAgent.onPageStart(label);
    }

    @Override
    public void onPause(Activity activity) {
        if (!inited) {
            return;
        }

        MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!inited) {
            return;
        }

        MobclickAgent.onResume(activity);
    }

    @Override
    public void bonus(double coinAmount, int producttype) {
        UMGameAgent.bonus(coinAmount, producttype);
    }

    @Override
    public void bonus(String produceName, int producNum, double perCost, int produceType) {
        UMGameAgent.bonus(produceName, producNum, perCost, produceType);
    }

    @Override
    public void buy(String product, int count, double coinAmount) {
        UMGameAgent.buy(product, count, coinAmount);
    }

    @Override
    public void event(Context context, String label, String value) {
        // Wraps the pair in a map keyed by the label itself. For example, event(ctx, "x", "5")
        // sends {x=5} under label "x".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(label, value);
        event(context, label, map);
    }

    @Override
    public void eventValue(Context context, String label, HashMap<String, String> map, int durationOnAcc) {
        MobclickAgent.onEventValue(context, label, map, durationOnAcc);
    }

    @Override
    public void event(Context context, String label) {
        // The cast selects the map overload with a null map; buildBaseParams may still add
        // entries.
        event(context, label, (HashMap) null);
    }

    @Override
    public void event(Context context, String label, HashMap<String, String> map) {
        // The merged map returned here is what gets logged, adjusted and sent, rather than the
        // caller's map.
        HashMap my = app.sdk.data.analytics.AnalyticsTracker.buildBaseParams(map);
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 36),
                Base64DecryptUtils.decrypt(new byte[]{}, 22) + label
                + Base64DecryptUtils.decrypt(new byte[]{}, 104) + my);
        // This step runs only for one specific label when a certain key is present. It reads a
        // string under one key, removes an entry, and stores the parsed integer under another key.
        // If the value is null or not numeric, parseInt throws after the remove, so that entry
        // stays removed and the stack trace is printed.
        if (TextUtils.equals(label, HexDecryptUtils.decrypt(new byte[]{}, 187))) {
            if (my.containsKey(Base64DecryptUtils.decrypt(new byte[]{}, 203))) {
                // For this event the text value is replaced by its integer form
                try {
                    String cost = (String) my.get(HexDecryptUtils.decrypt(new byte[]{}, 198));
                    my.remove(HexDecryptUtils.decrypt(new byte[]{}, 75));
                    my.put(Base64DecryptUtils.decrypt(new byte[]{}, 220), Integer.parseInt(cost));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // An empty merged map is sent as null rather than as an empty map.
        if (my.size() == 0) {
            MobclickAgent.onEventObject(context, label, null);
        } else {
            MobclickAgent.onEventObject(context, label, my);
        }
    }

    @Override
    public void failLevel(String levelName, String duration) {
        // The duration argument is not forwarded; only the level name is.
        UMGameAgent.failLevel(levelName);
    }

    @Override
    public void finishLevel(String levelName, String duration) {
        UMGameAgent.finishLevel(levelName);
    }

    @Override
    public void pay(double virtualAmount, double realAmount, int from) {
        // The source code is mapped through convertPayType before it reaches Umeng.
        UMGameAgent.pay(virtualAmount, realAmount, convertPayType(from));
    }

    @Override
    public void pay(double account, String productName, int producNum, double perCost, int business) {
        UMGameAgent.pay(account, productName, producNum, perCost, convertPayType(business));
    }

    // Shifts 1..29 to 21..49 and 100..149 to 50..99; anything else becomes 1
    private static int convertPayType(int payType) {
        // Worked examples: 5 becomes 25, 29 becomes 49, 100 becomes 50, and 120 becomes 70. Values
        // such as 0, 30, 99 or 150 fall through and keep the default of 1.
        int from = 1;
        if (payType >= 1 && payType <= 29) {
            from = payType + 20;
        } else if (payType >= 100 && payType < 150) {
            from = payType + 50 - 100;
        }

        if (from <= 0 || from >= 100) {
            from = 1;
        }

        return from;
    }

    @Override
    public void profileSignIn(String template) {
        MobclickAgent.onProfileSignIn(template);
    }

    @Override
    public void profileSignIn(String provide, String template) {
        MobclickAgent.onProfileSignIn(provide, template);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void setDebugMode(boolean loglevel) {
    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> list) {
        // Passes the list straight through, so the caller decides which events count as
        // first-launch events.
        MobclickAgent.setFirstLaunchEvent(context, list);
    }

    @Override
    public void setOpenGLContext(GL10 surface) {
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void startLevel(String levelName) {
        UMGameAgent.startLevel(levelName);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }
}
