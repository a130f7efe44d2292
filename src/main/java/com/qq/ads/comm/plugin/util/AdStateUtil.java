/*
 * Decides which report types apply to an ad and stores per-app ad states, using SDK config values.
 * A config value of 10000 or less is used as it is; a larger value acts as a key that
 * ExperimentManager resolves (saveAdValue, getReportTypes), or that is replaced by the value
 * saveAdValue stored in SharedPreferences (isStoredFlagSet). getReportTypes combines isSpecialAd
 * and isRequestAvailable into a stack of type codes and reports experiment values, remembering the
 * last one in the static lastPosition.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.category.AdCategory;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.core.registry.ExperimentRecorder;
import com.qq.e.comm.plugin.core.registry.ServiceRegistry;
import com.qq.e.comm.plugin.experiment.ExperimentManager;
import com.qq.e.comm.plugin.json.JsonDecoder;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;

import java.util.Deque;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStateUtil {

    public final static String logTag;
    /**
     * Last experiment value that getReportTypes saw, shared across all ads; MIN_VALUE means none
     * yet, so the first call sends no change event.
     */
    public static int lastPosition = Integer.MIN_VALUE;

    static {
        logTag = Base64DecryptUtils.decrypt(new byte[]{}, 215);
    }

    /**
     * Primary and secondary ads read different config keys, scoped by position id and defaulting
     * to 1; any other category gives 0, which also makes isExtendedChannel false for it.
     */
    public static int getAdCacheValue(AdData adData){
        String configKey;
        if (AdCategory.isPrimary(adData)) {
            configKey = Base64DecryptUtils.decrypt(new byte[]{}, 127);
        } else if (AdCategory.isSecondary(adData)) {
            configKey = HexDecryptUtils.decrypt(new byte[]{}, 186);
        } else {
            return 0;
        }

        return SdkContext.getInstance().getConfig().getInt(configKey, adData.getPosId(), 1);
    }

    /**
     * saveAdValue and isStoredFlagSet both build their preference key here, so equal appId and
     * adInfo pairs map to the same key.
     */
    public static String buildPrefKey(String appId, String adInfo) {
        return String.format(Base64DecryptUtils.decrypt(new byte[]{}, 77), appId, adInfo);
    }

    public static void saveAdValue(String appId, String adInfo, AdData adData) {
        // Both ids must be non-empty; otherwise the call only logs a warning and writes nothing.
        if (TextUtils.isEmpty(adInfo) || TextUtils.isEmpty(appId)) {
            Logger.w(logTag, HexDecryptUtils.decrypt(new byte[]{}, 238) + adInfo + HexDecryptUtils.decrypt(new byte[]{}, 130) + appId);

            return;
        }

        // 生成缓存key
        String propKey = buildPrefKey(appId, adInfo);

        int adState = SdkContext.getInstance().getConfig()
                .getInt(appId, adInfo, 0);

        // Values above 10000 are resolved through the experiment manager
        if (adState > 10000) {
            // The config value becomes the experiment key; for example, config 10005 looks up
            // "10005" in the ad's scope, and a missing entry gives 0.
            adState = ExperimentManager.getInstance().getInt(adData.getExperimentScope(), String.valueOf(adState), 0);
        }

        // 写入数据
        Context context = SdkContext.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 5), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() writes in the background and replaces any earlier value under the same key.
        editor.putInt(propKey, adState).apply();
    }

    /**
     * The LinkedList is used as a stack: push adds at the head, so the last type pushed comes
     * first. 10 is always present, with at most one of 3 or 2 above it. For example, a special,
     * available ad with config value 3 gives [3, 10], and an ad that is neither gives [10].
     */
    public static Deque<Integer> getReportTypes(AdData ad) {
        boolean isCust = isSpecialAd(ad);
        boolean isAvailable = isRequestAvailable(ad);

        int adValue = getAdCacheValue(ad);

        if (adValue > 10000) {
            int experimentValue = ExperimentManager.getInstance().getInt(ad.getExperimentScope(), String.valueOf(adValue), 0);

            if (experimentValue > 0) {
                // Bit 1 is always set, bit 2 when the request is available and bit 4 when the ad
                // is special; for example, available and special gives 7, and special only gives
                // 5.
                int reportType = isAvailable ? 3 : 1;

                if (isCust) {
                    reportType |= 4;
                }

                Logger.d(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 216),
                        new Object[]{experimentValue, reportType});
                ReportManager.report(9411106, ReportCallback.fromAd(ad),
                        experimentValue, reportType, null);

                if (lastPosition != Integer.MIN_VALUE) {
                    // 0 when the value matches the previous call's, 1 otherwise.
                    int changed = lastPosition == experimentValue ? 0 : 1;
                    ReportManager.report(9411104, ReportCallback.fromAd(ad), changed);
                }

                lastPosition = experimentValue;
            }
        }

        Deque<Integer> reportTypes = new LinkedList<>();
        reportTypes.push(10);

        if (isCust && isAvailable) {
            if (adValue > 10000) {
                int experimentValue = ExperimentManager.getInstance().getInt(ad.getExperimentScope(), String.valueOf(adValue), 0);

                if (experimentValue > 0) {
                    ad.setExperimentValue(experimentValue);

                    ExperimentRecorder recorder = ServiceRegistry.get(ad.getSessionKey(), ExperimentRecorder.class);
                    // Records the experiment key and its value in one int, for example 10005 and 3
                    // give 1000503.
                    recorder.record(adValue * 100 + experimentValue);
                }

                // When the experiment yields 0, the switch falls to default and only 10 stays on
                // the stack.
                adValue = experimentValue;
            }

            switch (adValue) {
                case 3:
                    reportTypes.push(3);
                    break;
                case 2:
                    reportTypes.push(2);
                    break;
                default:
                    break;
            }
        } else {
            // Reached when the two checks are not both true, so at most one of them holds here;
            // the checks are called again rather than reusing isCust and isAvailable.
            if (isSpecialAd(ad)) {
                reportTypes.push(3);
            } else if (isRequestAvailable(ad)) {
                reportTypes.push(2);
            }
        }

        return reportTypes;
    }

    /**
     * Returns true only when the resolved value is exactly 1. Empty ids log a warning and give
     * false; a config value above 10000 is replaced by the stored preference, which defaults to 0.
     */
    public static boolean isStoredFlagSet(String appId, String adId){
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            Logger.w(logTag, HexDecryptUtils.decrypt(new byte[]{}, 92) + appId + HexDecryptUtils.decrypt(new byte[]{}, 207) + adId);

            return false;
        }

        int value = SdkContext.getInstance().getConfig()
                .getInt(appId, adId, 0);

        if (value > 10000) {
            value = SdkContext.getInstance().getContext()
                    .getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 233),
                            Context.MODE_PRIVATE).getInt(buildPrefKey(appId, adId), 0);
        }

        return value == 1;
    }

    public static boolean isExtendedChannel(AdData adData) {
        return getAdCacheValue(adData) > 10000;
    }

    public static boolean isSpecialAd(AdData adData) {
        // Delegates entirely to AdCheckChain.passesAllChecks.
        return AdCheckChain.passesAllChecks(adData);
    }

    /**
     * With non-empty ext JSON the answer depends only on that JSON's content. Without it, a
     * per-category config flag (default 1) must equal 1 and the device must not count as low-end.
     */
    public static boolean isRequestAvailable(AdData adData) {

        String opName;

        boolean result;

        String extJson = adData.getExtJson();
        boolean hasExtJson = !TextUtils.isEmpty(extJson);

        if (hasExtJson) {
            result = hasNonEmptyExtJson(adData);
        } else {
            boolean flagEnabled;
            if (AdCategory.isPrimary(adData)) {
                opName = Base64DecryptUtils.decrypt(new byte[]{}, 43);
            } else {
                opName = Base64DecryptUtils.decrypt(new byte[]{}, 73);
            }

            int channelFlag = SdkContext.getInstance().getConfig().getInt(opName, adData.getPosId(), 1);

            flagEnabled = channelFlag == 1;

            result = flagEnabled && !DeviceInfoUtil.isLowEndDevice();
        }
        return result;
    }

    /**
     * Parses the ext JSON, decodes it with JsonDecoder, reads a string field, parses it as an
     * object, then reads and parses a nested string field, returning true only when that innermost
     * object has at least one key. A missing inner field makes optString return "", and new
     * JSONObject("") throws, so any missing or malformed level gives false.
     */
    public static boolean hasNonEmptyExtJson(AdData adData) {
        boolean result;

        String extJson = adData.getExtJson();

        if (!TextUtils.isEmpty(extJson)) {
            try {
                JSONObject extObj = new JSONObject(extJson);
                extObj = JsonDecoder.getInstance().decode(extObj);
                String valueStr = extObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 249));

                if (!TextUtils.isEmpty(valueStr)) {
                    JSONObject propsObj = new JSONObject(valueStr);
                    String propValue = propsObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 100));
                    JSONObject propSub = new JSONObject(propValue);
                    result = propSub.length() > 0;
                } else {
                    result = false;
                }
            } catch (JSONException exc) {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

}
