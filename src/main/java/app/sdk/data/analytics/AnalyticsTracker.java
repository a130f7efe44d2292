/*
 * Reports game analytics events to Umeng. init configures Umeng once per process, and every
 * tracking method ends in trackEvent, which sends either a bare event or one with a parameter map.
 * Parameter maps are built in layers: buildBaseParams and buildParams each start from common
 * values read from az and then copy caller entries over them, and buildEventParams adds
 * elapsed-time fields on top. The static startTime stamped by init is the reference point for the
 * stepTime field, so it reads from 0 until init has run.
 */
package app.sdk.data.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import app.device.util.DeviceUtils;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.Analytics2;
import app.lifecycle.bootstrap.AppContext;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    /**
     * Millisecond timestamp taken once in init; buildEventParams subtracts it from the current
     * time to get stepTime.
     */
    private static long startTime;
    /**
     * Written only by trackPage, when the page name equals one constant produced by
     * HexDecryptUtils.
     */
    private static String lastPageName = "";
    public final static String sharedText = HexDecryptUtils.decrypt(
            new byte[]{},
            230
    );
    
    public static void init(Context context) {
        // The hasInited guard, declared at the bottom of the class, makes later calls no-ops, so
        // Umeng is configured and startTime is stamped only by the first call.
        if (hasInited) return;
        hasInited = true;
        startTime = System.currentTimeMillis();
        ///umeng-初始化

        UMGameAgent.init(context);
        // Both values come from manifest meta-data under key names produced by the decrypt
        // utilities, and both are passed to UMConfigure.init below.
        String channel = DeviceUtils.getMetaData(context, Base64DecryptUtils.decrypt(
                new byte[]{}, 181));
        String keyStr = DeviceUtils.getMetaData(context, HexDecryptUtils.decrypt(
                new byte[]{},
                142
        ));
        // By argument position, UMConfigure.init receives channel in its appkey slot, this
        // versionName in its channel slot and keyStr as the push secret.
        String versionName = az.mxIlyw();
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{},
                90
        ), Base64DecryptUtils.decrypt(new byte[]{}, 109) + versionName);
        // 参数依次为 appkey、渠道、设备类型、推送密钥
        UMConfigure.init(context, channel, versionName
                , UMConfigure.DEVICE_TYPE_PHONE, keyStr);
        UMConfigure.setLogEnabled(true);


        // Lets Umeng count events raised in the app's other processes as well as the main one.
        UMConfigure.setProcessEvent(true);

        // In manual page mode Umeng does not record pages on its own; pages reach it only as
        // ordinary events from trackPage.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }


    /**
     * Logs the event, then sends it only if AppContext already holds a Context; otherwise the
     * event is dropped silently. A non-null map goes through buildParams, so the common fields are
     * added and caller keys override them. A null map sends the event with no attributes.
     */
    public static void trackEvent(String eventID, Map<String, Object> params) {
        Log.i(Base64DecryptUtils.decrypt(
                new byte[]{}
                , 181),
                Base64DecryptUtils.decrypt(new byte[]{}, 215) + eventID + HexDecryptUtils.decrypt(
                        new byte[]{}
                        , 191) + params);
        Context context = AppContext.getInstance().getContext();
        ///umeng
        if (context != null) {
            if (params != null) {
                MobclickAgent.onEventObject(context, eventID, buildParams(params));
            } else {
                MobclickAgent.onEvent(context, eventID);
            }
        }


    }

    /**
     * buildEventParams treats 0 seconds as "not given" and substitutes the time since the
     * Analytics2 start, so an explicit zero duration cannot be reported.
     */
    public static void trackDuration(String pageName, int seconds) {
        Log.i(HexDecryptUtils.decrypt(
                new byte[]{},
                19
        ),
                HexDecryptUtils.decrypt(new byte[]{}, 186) + pageName
        );
        trackEvent(pageName, buildEventParams(pageName, seconds));
    }

    /**
     * The page name doubles as the event ID, and the duration is always the time since the
     * Analytics2 start.
     */
    public static void trackPage(String pageName) {
        if (HexDecryptUtils.decrypt(new byte[]{},
                24
        ).equals(pageName)) {
            lastPageName = az.bzFXnzfgT();
        }
        trackEvent(pageName, buildEventParams(pageName, 0));
    }

    /**
     * Caller entries are put after the generated time fields, so a caller key equal to one of them
     * replaces it. In trackEvent the caller's entries also win over buildParams' common fields.
     */
    public static void trackEventWithParams(String pageName, Map<String, Object> param) {
        HashMap<String, Object> param2 = buildEventParams(pageName, 0);
        if (param != null) {
            param2.putAll(param);
        }
        trackEvent(pageName, param2);

    }


    /**
     * Starts from buildBaseParams with no extras, since map is always null. It then adds stepTime
     * and a duration stored twice, as an int and as its string. Durations above 40 are capped: 95
     * seconds is stored as 40 and "40" plus a third marker entry, while 25 seconds is stored as 25
     * and "25".
     */
    private static HashMap<String, Object> buildEventParams(String pageName, int timeSeconds) {
        HashMap<String, String> map = null;
        HashMap<String, Object> params = buildBaseParams(map);
        // Narrowing to int wraps once the span passes Integer.MAX_VALUE ms (about 24.8 days). A
        // negative result is clamped to 0 below.
        int stepTime =  (int)(System.currentTimeMillis()-startTime);
        if (stepTime < 0) {
            stepTime = 0;
        }
        params.put(HexDecryptUtils.decrypt(
                new byte[]{}
                , 185), stepTime);
        // 0 means no duration was given. Seconds since Analytics2.getStartTime() are used instead;
        // for example, a start 12 500 ms ago gives 12 after integer division.
        if (timeSeconds == 0) {
            timeSeconds = (int) ((System.currentTimeMillis() - Analytics2.getStartTime()) / 1000);
        }
        // 超过 40 时按 40 上报
        if (timeSeconds > 40) {
            params.put(HexDecryptUtils.decrypt(new byte[]{},
                            107
                    ), 40);
            params.put(Base64DecryptUtils.decrypt(new byte[]{},
                            234
                    ), 40 + "");
            params.put(Base64DecryptUtils.decrypt(new byte[]{},
                            237
                    ), Base64DecryptUtils.decrypt(new byte[]{},
                            68
                    )
            );
        } else {
            params.put(HexDecryptUtils.decrypt(new byte[]{},
                            109
                    ), timeSeconds);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}
                            , 1
                    ), timeSeconds + ""
            );
        }

        return params;
    }


    /**
     * Builds a fresh map on each call. Two az values are always added, and two more only when
     * TextUtils.isEmpty is false, which excludes both null and "". Every caller entry is then
     * copied in, so on duplicate keys the caller's value wins. buildBaseParams follows the same
     * steps but takes String-valued extras and uses its own key names.
     */
    public static HashMap<String, Object> buildParams(Map<String, Object> AddParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(Base64DecryptUtils.decrypt(
                        new byte[]{}
                        , 22),
                az.uqkLyHI()
        );

        if (!TextUtils.isEmpty(az.VnmhmlCgMjn())) {
            params.put(HexDecryptUtils.decrypt(new byte[]{},
                    144
            ), az.VnmhmlCgMjn());
        }

        if (!TextUtils.isEmpty(az.QdBdIuSvMrb())) {
            params.put(Base64DecryptUtils.decrypt(
                            new byte[]{}
                            , 93), az.QdBdIuSvMrb()
            );
        }

        params.put(HexDecryptUtils.decrypt(new byte[]{}
                        , 101
                ),
                az.usqMLhOfmfDTwW()
        );

        if (AddParams != null) {
            for (String key : AddParams.keySet()) {
                params.put(key, AddParams.get(key));
            }
        }
        return params;
    }


    public static HashMap<String, Object> buildBaseParams(Map<String, String> AddParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(HexDecryptUtils.decrypt(
                new byte[]{}
                , 18),
                az.uqkLyHI()
        );

        if (!TextUtils.isEmpty(az.VnmhmlCgMjn())) {
            params.put(HexDecryptUtils.decrypt(
                    new byte[]{}
                    , 177
            ), az.VnmhmlCgMjn());
        }

        if (!TextUtils.isEmpty(az.QdBdIuSvMrb())) {
            params.put(HexDecryptUtils.decrypt(
                    new byte[]{}
                    , 166), az.QdBdIuSvMrb());
        }

        params.put(Base64DecryptUtils.decrypt(
                        new byte[]{}
                        , 8),
                az.usqMLhOfmfDTwW()
        );

        if (AddParams != null) {
            for (String key : AddParams.keySet()) {
                params.put(key, AddParams.get(key));
            }
        }
        return params;
    }

    /**
     * Static, so once init sets it the guard holds for the rest of the process.
     */
    private static boolean hasInited = false;


}
