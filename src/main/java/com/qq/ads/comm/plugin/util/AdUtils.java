/*
 * Static helpers that an ad loader uses on server responses and on single ads. They classify ads
 * by numeric type fields and pull one placement's ad array out of a response, together with a
 * status pair. They also drop ads whose app install state disagrees with the state the server
 * sent, and compute expiry times on the boot (elapsedRealtime) clock. The filter stages
 * install-state changes in one ApkCacheBatch and commits it once per call. It sends reports for
 * each dropped ad, plus a summary report when every ad was dropped. A manifest permission check is
 * cached in a shared volatile field guarded by a class-level lock.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.ad.AdLoaderConfig;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.ad.ApkCacheBatch;
import com.qq.e.comm.plugin.apkmanager.util.ApkInstallChecker;
import com.qq.e.comm.plugin.apkmanager.status.ApkStatusManager;
import com.qq.e.comm.plugin.channel.ChannelManager;
import com.qq.e.comm.plugin.event.AdErrorReporter;
import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.util.GDTLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Tri-state cache for hasRequestedPermission. It is null until the first call with a non-null
     * context, then holds that check's result. It is volatile so that the unlocked outer read sees
     * the value written inside the synchronized block.
     */
    public static volatile Boolean sPermissionChecked;

    public static int getFixedVersion() {
        return 1;
    }

    /**
     * 类型值是否为 3
     */
    public static boolean isTypeThree(int typeU) {
        return typeU == 3;
    }

    /**
     * 类型值是否为 46
     */
    public static boolean isTypeFortySix(int type) {
        return type == 46;
    }

    public static boolean isTypeThreeAd(AdData ad) {
        // A null ad counts as not matching. This checks the source type, while isTypeFortySixAd
        // checks the ad type, so the combined check below tests two different fields.
        return ad == null ? false : isTypeThree(ad.getSourceType());
    }

    public static boolean isTypeFortySixAd(AdData ad) {
        return ad == null ? false : isTypeFortySix(ad.getAdType());
    }

    public static boolean isTypeFortySixOrThreeAd(AdData ad) {
        return ad != null && (isTypeFortySixAd(ad) || isTypeThreeAd(ad));
    }

    /**
     * 根据 APK 安装状态计算上报标签：已安装且状态为 1 时返回 2，未安装且状态为 2 时返回 1，否则返回 0
     */
    public static int resolveApkAction(Context context, JSONObject adObject) {
        // The result is 0 when the ad is not an app-related type or when its install state agrees
        // with the state field.
        int reportLabel = 0;
        boolean zoomOutType = AdJsonParser.isDownloadType(adObject);
        boolean deepType = isTypeTwentyFive(adObject);
        boolean isTypeOneThousand = isTypeOneThousand(adObject);
        String pkgName = null;
        // The nested package name is read before the type branch so that a type-1000 ad only
        // qualifies when that name is non-empty.
        JSONObject deepLinkObj = adObject.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 136));
        if (deepLinkObj != null) {
            pkgName = deepLinkObj.optString(HexDecryptUtils.decrypt(new byte[]{}, 201));
        }
        boolean typeOneThousandType = isTypeOneThousand && !TextUtils.isEmpty(pkgName);
        // Download ads take precedence over type 25, which takes precedence over type 1000.
        // Example: an installed package with state 1 gives 2, a missing package with state 2 gives
        // 1, and an installed package with state 2 gives 0.
        if (zoomOutType || deepType || typeOneThousandType) {
            if (zoomOutType) {
                pkgName = AdJsonParser.getTargetUrl(adObject);
            } else if (deepType) {
                pkgName = HexDecryptUtils.decrypt(new byte[]{}, 251);
            } else if (typeOneThousandType) {
                pkgName = pkgName;
            }
            boolean isInstallAd = ApkInstallChecker.isInstalled(context, pkgName);
            int apkState = adObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 55));
            if (isInstallAd && apkState == 1) {
                reportLabel = 2;
            } else if (!isInstallAd && apkState == 2) {
                reportLabel = 1;
            }
        }
        return reportLabel;
    }

    /**
     * 广告过期时间（以开机时间为基准）
     */
    public static long getElapsedDeadline(AdData data) {

        // A null ad gives a deadline of 0, which then falls through to the current boot time.
        long deadline = data != null ? data.getDeadline() : 0;

        // Only deadlines at or before the current wall-clock time are converted. A missing
        // deadline or a later wall-clock value returns the current elapsedRealtime.
        if (null != data && data.hasDeadline()) {

            //deadline小于当前时间处理
            if (deadline <= System.currentTimeMillis()) {
                // 较大的值视为绝对时间戳，换算为开机时间
                if (deadline >= 157680000000L) {
                    // Values at or above the threshold are treated as wall-clock milliseconds and
                    // shifted onto the boot clock by their distance from now. Example: a deadline
                    // 10000 ms before now with elapsedRealtime 500000 returns 490000.
                    return deadline - System.currentTimeMillis() + SystemClock.elapsedRealtime();
                }
                // A smaller value that has already passed on the boot clock is returned unchanged.
                // One still ahead of the boot clock falls through to the current boot time.
                if (deadline <= SystemClock.elapsedRealtime()) {
                    return deadline;
                }

            }
        }

        return SystemClock.elapsedRealtime();
    }

    /**
     * 从返回的 JSON 中解析指定位置的广告数组及状态码
     */
    public static Pair<JSONArray, Pair<Integer, Integer>> parseAdInfoArray(JSONObject rootObject, String position, ReportCallback callback, boolean reportStatus) {
        // Every failure reports through AdErrorReporter and returns a null array. The inner pair
        // holds a code and a stage: stages 2001 to 2005 mark which check failed, and success
        // returns (2000, 2000). A non-zero top-level code is reported as received but returned as
        // 5004.
        int respErrcode = rootObject.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 82));
        if (respErrcode != 0) {
            AdErrorReporter.reportError(callback, respErrcode, reportStatus);
            return new Pair<JSONArray, Pair<Integer, Integer>>(null, new Pair<Integer, Integer>(5004, 2001));
        }
        JSONObject respDatas = rootObject.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 220));
        if (respDatas == null) {
            AdErrorReporter.reportError(callback, 5004, reportStatus);
            return new Pair<JSONArray, Pair<Integer, Integer>>(null, new Pair<Integer, Integer>(5004, 2002));
        }
        // The position string selects the response body of one placement inside the data object.
        JSONObject rspBody = respDatas.optJSONObject(position);
        if (rspBody == null) {
            AdErrorReporter.reportError(callback, 5004, reportStatus);
            return new Pair<JSONArray, Pair<Integer, Integer>>(null, new Pair<Integer, Integer>(5004, 2003));

        }
        // This per-placement error is the only failure whose own code is returned as the first
        // inner value.
        int errcode = rspBody.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 236));
        if (errcode != 0) {
            //错误上报
            AdErrorReporter.reportError(callback, errcode, reportStatus);
            return new Pair<JSONArray, Pair<Integer, Integer>>(null, new Pair<Integer, Integer>(errcode, 2004));
        }
        JSONArray array = rspBody.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 224));
        // An empty or absent array is reported as 5025 but returned as 5004 with stage 2005.
        if (array == null || array.length() <= 0) {
            AdErrorReporter.reportError(callback, 5025, reportStatus);
            return new Pair<JSONArray, Pair<Integer, Integer>>(null, new Pair<Integer, Integer>(5004, 2005));
        }
        return new Pair<JSONArray, Pair<Integer, Integer>>(array, new Pair<Integer, Integer>(2000, 2000));
    }

    /**
     * 指定字段是否为 25
     */
    public static boolean isTypeTwentyFive(JSONObject adObject) {
        // optInt yields 0 for a missing field, so an ad without the field is never type 25.
        if (adObject != null && adObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 90)) == 25) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isTypeOneThousand(JSONObject adObject) {
        // As with type 25, a missing field reads as 0 and never matches 1000.
        if (adObject != null && adObject.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 21)) == 1000) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 过滤已安装APK。期间会产生状态变更，已安装：1->2; 未安装： 2->1
     */
    public static List<JSONObject> filterAdObjects(JSONArray array, AdLoaderConfig config, String cookie) {
        // Passing null flags means no per-ad filter result is recorded, and the flag length check
        // is skipped.
        return filterAdObjectsWithFlags(array, config, cookie, null);
    }

    /**
     * 过滤已安装APK。期间会产生状态变更，已安装：1->2; 未安装： 2->1
     *
     * @param apkInstallFlags 可变数组，长度须与 array 长度相同，记录每条广告是否被过滤
     */
    public static List<JSONObject> filterAdObjectsWithFlags(JSONArray array, AdLoaderConfig config,
                                                            String cookie, boolean[] apkInstallFlags) {
        // ads holds the kept ads in input order. The second array collects the report params of
        // dropped ads and is only sent when nothing was kept.
        List<JSONObject> ads = new ArrayList<JSONObject>();
        JSONArray nativeTemplateADArray = new JSONArray();

        if (array != null) {
            // When the flag array's length differs from the ad count, an empty list is returned
            // before any batch change, per-ad report or summary report.
            if (apkInstallFlags != null && array.length() != apkInstallFlags.length) {
                Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 52));
                return ads;
            }

            Logger.logFormat(HexDecryptUtils.decrypt(new byte[]{}, 18) + array.length(), new Object[0]);

            ApkCacheBatch batch = new ApkCacheBatch();

            Context context = SdkContext.getInstance().getContext();

            // A positive config value also puts type-30 ads through the install check.
            boolean needFilterAdapter = SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 147), 0) > 0;

            for (int i = 0; i < array.length(); i++) {
                JSONObject adObject = array.optJSONObject(i);
                boolean zoomOutType = AdJsonParser.isDownloadType(adObject);
                boolean deepType = isTypeTwentyFive(adObject);
                boolean isTypeOneThousand = isTypeOneThousand(adObject);
                boolean isTypeThirty = isTypeThirty(adObject);

                // 不属于需要检查安装状态的类型时，直接保留该广告
                if (!zoomOutType && !deepType && !isTypeOneThousand && (!needFilterAdapter || !isTypeThirty)) {
                    ads.add(adObject);
                    if (apkInstallFlags != null) {
                        apkInstallFlags[i] = false;
                    }
                    continue;
                }
                String pkgName = null;
                // Download ads take the target URL as the package and type 25 uses a fixed string.
                // All other checked types need a non-empty nested package name, or they are kept
                // unchecked.
                if (zoomOutType) {
                    pkgName = AdJsonParser.getTargetUrl(adObject);
                } else if (deepType) {
                    pkgName = Base64DecryptUtils.decrypt(new byte[]{}, 147);
                } else {
                    JSONObject deepLinkObj = adObject.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 246));
                    if (deepLinkObj != null) {
                        pkgName = deepLinkObj.optString(HexDecryptUtils.decrypt(new byte[]{}, 198));
                    }
                    // 包名为空时直接保留该广告
                    if (TextUtils.isEmpty(pkgName)) {
                        ads.add(adObject);
                        if (apkInstallFlags != null) {
                            apkInstallFlags[i] = false;
                        }
                        continue;
                    }

                }

                // An ad is dropped when the package is installed and the state is 1, or when it is
                // absent and the state is 2. The batch then records the opposite state, 2 or 1,
                // keyed by a string field of the ad.
                boolean isInstallAd = ApkInstallChecker.isInstalled(context, pkgName);
                int apkState = adObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 123));
                // An exception thrown in this block is only logged, and the loop moves on to the
                // next ad.
                try {
                    boolean filtered;       // 属于被过滤的状态
                    if (isInstallAd && apkState == 1) {    //APK已安装
                        batch.add(adObject.optString(Base64DecryptUtils.decrypt(new byte[]{}, 184)), 2);
                        filtered = true;
                    } else if (!isInstallAd && apkState == 2) { //APK 未安装
                        batch.add(adObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 178)), 1);
                        filtered = true;
                    } else {
                        // 其余情况保留该广告
                        ads.add(adObject);
                        filtered = false;
                    }
                    if (apkInstallFlags != null) {
                        apkInstallFlags[i] = filtered;
                    }
                    if (!filtered) {
                        continue;
                    }

                    // From here on, only dropped ads are handled: an install report, then a param
                    // set of package, current time, an install-dependent key, cookie and config
                    // info. That set is added to the summary array and reported as 100202 with the
                    // state value. It is also reported as 100212 with the placement id when a
                    // placement type is set.
                    PackageInstallReporter.reportInstall(context, pkgName, config, cookie);
                    ReportParams params = new ReportParams();
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 75), pkgName);
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 235), System.currentTimeMillis() + "");

                    String key;
                    if (isInstallAd) {
                        key = Base64DecryptUtils.decrypt(new byte[]{}, 250);
                    } else {
                        key = HexDecryptUtils.decrypt(new byte[]{}, 71);
                    }
                    params.put(HexDecryptUtils.decrypt(new byte[]{65, 47, 92, 40, 73, 37, 73, 22, 101, 17, 112, 4, 113, 2}, 40), key);
                    params.put(HexDecryptUtils.decrypt(new byte[]{}, 27), cookie);
                    params.put(Base64DecryptUtils.decrypt(new byte[]{}, 229), EventReporter.buildConfigInfo(config));

                    nativeTemplateADArray.put(params);

                    ReportCallback callback = new ReportCallback();
                    // config is dereferenced without a null check here and after the loop, so
                    // callers must pass a non-null config whenever the array is non-null.
                    callback.setPosId(config.getPosId());
                    callback.setPlacementType(config.getPlacementType());
                    callback.setAdId(adObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 168)));
                    callback.setAdObject(adObject);
                    ReportManager.report(100202, callback, apkState, params);
                    if (config.getPlacementType() != null) {
                        ReportManager.report(100212, callback, config.getPlacementType().getId(), params);
                    }
                } catch (Exception e) {
                    Logger.logFormat(HexDecryptUtils.decrypt(new byte[]{}, 217) + e.getMessage(), new Object[0]);

                }
            }

            // adSize counts kept ads only, so dropped ads never receive the splash marking below.
            int adSize = ads.size();
            // 开屏广告：对第一条之后指定字段为空的广告记录状态 3
            if (config.getPlacementType() == AdPlacementType.SPLASH && adSize > 1) {
                // The loop starts at 1, so the first kept ad is never marked with state 3.
                for (int i = 1; i < adSize; i++) {
                    JSONObject adObject = ads.get(i);
                    if (TextUtils.isEmpty(adObject.optString(HexDecryptUtils.decrypt(new byte[]{}, 218)))) {
                        batch.add(adObject.optString(Base64DecryptUtils.decrypt(new byte[]{}, 220)), 3);
                    }
                }
            }

            // All state changes of this call are committed together, once, after both passes. This
            // only happens for a non-null array.
            batch.commit();
        }

        // The summary is sent only for a non-empty input that lost every ad. It is sent
        // immediately, and only when a placement type is known.
        if (array != null && array.length() > 0 && ads.size() == 0) {
            ReportParams reportParams = new ReportParams();
            reportParams.put(HexDecryptUtils.decrypt(new byte[]{}, 28), nativeTemplateADArray);

            ReportCallback reportCallback = new ReportCallback();
            reportCallback.setPosId(config.getPosId());
            if (config.getPlacementType() != null) {
                ReportManager.reportNow(100222, reportCallback, config.getPlacementType().getId(), reportParams);
            }
        }

        // The logged count is the number of ads returned.
        Logger.logFormat(HexDecryptUtils.decrypt(new byte[]{}, 184) + ads.size(), new Object[0]);
        return ads;
    }

    // 系统版本与 targetSdkVersion 均不低于 30 且未声明指定权限时上报
    public static void reportTargetSdkWarning(Context context) {
        // A null context does nothing. Build.VERSION_CODES.R is API level 30, and both the running
        // system and the app's target must reach it.
        if (context != null) {
            int targetSdk = context.getApplicationInfo().targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && targetSdk >= Build.VERSION_CODES.R) {
                if (!hasRequestedPermission(context)) {
                    Logger.logFormat(Base64DecryptUtils.decrypt(new byte[]{}, 210), new Object[0]);
                    ReportManager.reportEvent(1130005, null);
                }
            }
        }
    }

    /**
     * 判断应用清单中是否声明了指定权限，结果会被缓存
     */
    public static boolean hasRequestedPermission(Context context) {
        // A null context returns false without touching the cache, so a later call with a real
        // context can still fill it.
        if (context == null) {
            return false;
        }

        // Double-checked locking: the outer check skips the lock once the cache is set, and the
        // inner check stops a second waiting thread from repeating the package lookup.
        if (sPermissionChecked == null) {
            synchronized (AdUtils.class) {
                if (sPermissionChecked == null) {
                    // The cache is set to false before the lookup, so a NameNotFoundException
                    // leaves false cached. Only a matching manifest entry flips it to true.
                    sPermissionChecked = false;
                    final String packageName = context.getPackageName();
                    try {
                        String[] permissions = context.getPackageManager()
                                .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                                .requestedPermissions;
                        if (permissions == null) {
                            // The cache already holds false at this point, so later calls return
                            // false without another lookup.
                            return false;
                        }
                        for (String permission : permissions) {
                            if (HexDecryptUtils.decrypt(new byte[]{}, 109).equals(permission)) {
                                sPermissionChecked = true;
                                break;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
        }
        // The Boolean is unboxed here. Every path that reaches this line has set it inside the
        // lock.
        return sPermissionChecked;
    }

    // 配置开启时，将指定字段保存到本地存储
    public static void reportCustomData(JSONObject rootObject, Context context) throws JSONException {
        // Nothing is stored when the root is null, a required field is empty, the context is null,
        // or the config switch is anything other than 1.
        if (rootObject == null || TextUtils.isEmpty(rootObject.optString(Base64DecryptUtils.decrypt(new byte[]{}, 68)))) {
            return;
        }
        if (context == null || SdkContext.getInstance().getConfig().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 35), 0) != 1) {
            return;
        }
        // optString returns an empty string for a missing field, so that empty value would be what
        // gets stored.
        String adData = rootObject.optString(Base64DecryptUtils.decrypt(new byte[]{}, 182));
        PreferenceUtil.putStringPref(HexDecryptUtils.decrypt(new byte[]{}, 131), adData);
    }

    /**
     * 指定字段是否为 30
     */
    public static boolean isTypeThirty(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.optInt(HexDecryptUtils.decrypt(new byte[]{}, 133)) == 30;
    }

    /**
     * 判断广告是否已超时，超时则记录超出的时长
     */
    public static boolean isTimeout(long aliveTime) {
        // aliveTime is compared against the boot clock. A value of zero or below never counts as
        // timed out.
        long now = SystemClock.elapsedRealtime();
        if (now > aliveTime && aliveTime > 0) {
            long timeout = now - aliveTime;
            // Hours are not wrapped, while minutes and seconds are taken modulo 60. Example: a
            // timeout of 3723000 ms logs 1 hour, 2 minutes and 3 seconds.
            long hours = timeout / (3600 * 1000);
            long minutes = timeout / 60000 % 60;
            long seconds = timeout / 1000 % 60;
            GDTLogger.e(String.format(HexDecryptUtils.decrypt(new byte[]{}, 91), now, aliveTime, hours, minutes, seconds));

            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断下载类广告的 APK 状态是否为 1
     */
    public static boolean isDownloadedApkInstalled(Context context, AdData ad) {
        // ad must be non-null. Non-APK ads return false without a status lookup, and APK ads are
        // true only when ApkStatusManager reports status 1 for the package.
        if (ad.isApkAd()) {
            String packageName = ad.getApkInfo().getPackageName();
            int downloadedStatus = ApkStatusManager.getInstance().getStatus(context, packageName);
            return downloadedStatus == 1;
        }
        return false;
    }

    /**
     * 计算广告的缓存过期时间，缓存时长以分钟为单位，默认 1560
     */
    public static long getCacheExpireMillis(AdData ad) {
        // The expiry starts from getElapsedDeadline, so the result is on the elapsedRealtime clock
        // like isTimeout's input.
        long elapsedDeadline = getElapsedDeadline(ad);
        int adCache;

        // A positive cache duration on the ad itself takes priority over the placement config.
        if (ad.getCacheMinutes() > 0) {
            adCache = ad.getCacheMinutes();
        } else {
            String poskey = "";
            // Paired placement types share one config key. Placement types not listed keep the
            // initial empty key.
            switch (ad.getPlacementType()) {
                case SPLASH:
                    poskey = HexDecryptUtils.decrypt(new byte[]{}, 186);
                    break;
                case REWARDVIDEOAD:
                case REWARDVIDEOAD2:
                    poskey = Base64DecryptUtils.decrypt(new byte[]{}, 116);
                    break;
                case UNIFIED_INTERSTITIAL_FULLSCREEN:
                case INTERSTITIAL3_FULL:
                    poskey = Base64DecryptUtils.decrypt(new byte[]{}, 32);
                    break;
                case UNIFIED_INTERSTITIAL:
                case INTERSTITIAL3:
                    poskey = HexDecryptUtils.decrypt(new byte[]{}, 137);
                    break;
                case UNIFIED_BANNER:
                case Banner2:
                    poskey = Base64DecryptUtils.decrypt(new byte[]{}, 162);
                    break;
                case NATIVEUNIFIEDAD:
                case NATIVEEXPRESSAD:
                case EXPRESS2:
                    poskey = HexDecryptUtils.decrypt(new byte[]{}, 176);
                    break;
            }
            // The config value is looked up per placement id, with a default of 1560 minutes.
            adCache = SdkContext.getInstance().getConfig().getPosInt(ad.getPosId(), poskey, 1560);
            // Values from 1 to 10000 are used directly as minutes. Larger values become a lookup
            // key into ChannelManager for the app id, and zero or negative values fall back to
            // 1560. Example: a config value of 30 adds 1800000 ms.
            if (adCache > 0 && adCache <= 10000) {
                adCache = adCache;
            } else if (adCache > 10000) {
                adCache = ChannelManager.getInstance().getInt(ad.getAppId(), String.valueOf(adCache), 1560);
            } else {
                adCache = 1560;
            }
        }

        // The 1000L factor makes the multiplication long. Example: the default of 1560 minutes
        // adds 93600000 ms to the elapsed deadline.
        return (elapsedDeadline + (adCache * 60 * 1000L));
    }

    /**
     * 获取存储的特定值
     *
     * @return 特定值 or null
     */
    public static String getStoredValue(Context context) {
        // The result is null for a null context or when the switch is not exactly 1. Otherwise the
        // stored preference is returned, defaulting to an empty string.
        if (context != null) {
            if (SdkContext.getInstance().getConfig().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 16), 0) == 1) {
                return PreferenceUtil.getStringPref(Base64DecryptUtils.decrypt(new byte[]{}, 68), "");
            }
        }
        return null;
    }

    @Deprecated
    public static boolean isTypeThreeJson(JSONObject jsonObject) {
        // A missing field reads as 0 through optInt and so never matches type 3.
        return jsonObject == null ? false
                : isTypeThree(jsonObject.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 78)));
    }

    @Deprecated
    public static boolean isTypeFortySixJson(JSONObject jsonObject) {
        // As with the type-3 check, a null object or a missing field gives false.
        return jsonObject == null ? false
                : isTypeFortySix(jsonObject.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 202)));
    }

    @Deprecated
    public static boolean isTypeFortySixOrThreeJson(JSONObject jsonObject) {
        // Each of the two checks handles null itself, so a null object returns false.
        return isTypeFortySixJson(jsonObject) || isTypeThreeJson(jsonObject);
    }

}
