/*
 * Builds JSON report payloads and converts them to URL-safe Base64 strings through CipherUtil.
 * buildReportParams collects identifiers and a badge count. buildReportJson collects install,
 * gate, flag and version data, plus a map of supported ad types from buildAdTypes. encryptToBase64
 * is the shared encoding step, also used by BiddingReport for prices. decryptFromBase64 reads such
 * a string back through the legacy CipherUtil call. Both builders catch any Exception and return
 * "" instead of throwing.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.apkmanager.util.ApkInstallChecker;
import com.qq.e.comm.plugin.check.AdTypeChecker;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.device.DeviceInfo;
import com.qq.e.comm.plugin.gate.GateUtil;
import com.qq.e.comm.plugin.gdtnativead.NativeAdHelper;
import com.qq.e.comm.plugin.intersitial2.InterstitialHelper;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.common.CommonConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsonBuilder {

    public static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 237);

    public static String buildReportParams(Map<String, Object> qsMap) {
        // The event is logged before any work, so it is counted even when building fails.
        ReportManager.report(1408000, null);
        try {
            int countBadge = 0;
            int total = 0;
            if (qsMap != null) {
                Object curPageId = qsMap
                        .get(Base64DecryptUtils.decrypt(new byte[]{}, 191));

                // The page count is used only when the map holds a String under that key;
                // otherwise it stays 0.
                if (curPageId instanceof String) {
                    countBadge = ReportLogger.getInstance().getCount((String) curPageId);
                }
            }

            total = ReportLogger.getInstance().getTotal();
            JSONObject jsObj = new JSONObject();

            // This config switch, on only at value 1, controls whether pair.second and the Android
            // ID are included.
            boolean contains_value = SdkContext.getInstance().getConfig()
                    .getInt(
                            HexDecryptUtils.decrypt(new byte[]{}, 223), 0) == 1;

            Pair<String, String> pair = BackgroundTaskManager.getPair();
            // With no pair available, neither pair field is written.
            if (pair != null) {
                jsObj.put(
                        Base64DecryptUtils.decrypt(new byte[]{}, 49),
                        pair.first
                );
                if (contains_value) {
                    jsObj.put(
                            Base64DecryptUtils.decrypt(new byte[]{}, 8),
                            pair.second
                    );
                }
            }

          if(contains_value){
            jsObj.put(
                    HexDecryptUtils.decrypt(new byte[]{}, 170),
                    DeviceInfo.ANDROIDID.getValue(SdkContext.getInstance().getContext())
            );
          }

          // The device id is written in every case, regardless of the switch.
          jsObj.put(
                  Base64DecryptUtils.decrypt(new byte[]{}, 169),
                  DeviceIdProvider.getId()
          );


          // The sum of the page count and the total is sent, so a page count of 3 and a total of
          // 10 give 13.
          jsObj.put(
                    Base64DecryptUtils.decrypt(new byte[]{}, 164),
                    countBadge + total
          );
            String jsonStr = jsObj.toString();
            String reportJson = encryptToBase64(jsonStr);
            Logger.debug(
                    TAG,
                    Base64DecryptUtils.decrypt(new byte[]{}, 93),
                    jsonStr, reportJson
            );
            return reportJson;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return "";
    }

    public static String buildReportJson(String adData) {
        try {
            JSONObject jsObj = new JSONObject();

            // The key is the value of an install check for a fixed package name.
            jsObj.put(Base64DecryptUtils.decrypt(new byte[]{}, 164), ApkInstallChecker
                    .isInstalled(
                            SdkContext.getInstance().getContext(),
                            Base64DecryptUtils.decrypt(new byte[]{}, 131)
                    ));

            jsObj.put(
                    HexDecryptUtils.decrypt(new byte[]{}, 56),
                    GateUtil.getValue()
            );

            jsObj.put(
                    HexDecryptUtils.decrypt(new byte[]{}, 222),
                    AdFlagHelper.computeStateFlags(adData)
            );

            jsObj.put(
                    HexDecryptUtils.decrypt(new byte[]{}, 153),
                    PackageVersionUtil.getSdkPackageVersion()
            );

            jsObj.put(
                    Base64DecryptUtils.decrypt(new byte[]{}, 52),
                    buildAdTypes(adData)
            );

            String jsonStr = jsObj.toString();
            String reportJson = encryptToBase64(jsonStr);
            Logger.debug(
                    TAG,
                    Base64DecryptUtils.decrypt(new byte[]{}, 106),
                    jsonStr, reportJson
            );
            return reportJson;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Keys are placement type values as strings; every present type maps to 2. SPLASH is always
     * included, while the other types depend on support checks for adData.
     */
    public static JSONObject buildAdTypes(String adData) throws JSONException {
        JSONObject result = new JSONObject();
        result.put(String.valueOf(AdPlacementType.SPLASH.value), 2);
        if (InterstitialHelper.isSupported(adData)) {
            result.put(String.valueOf(AdPlacementType.UNIFIED_INTERSTITIAL.value), 2);
        }
        if (NativeAdHelper.isSupported(adData)) {
            result.put(String.valueOf(AdPlacementType.NATIVEEXPRESSAD.value), 2);
        }

        Context appContext = SdkContext.getInstance().getContext();

        // Both the support check and the stored flag must hold; if the first is false, the second
        // is not evaluated.
        if (AdTypeChecker.isSupported(
                Base64DecryptUtils.decrypt(new byte[]{}, 82),
                appContext, adData
        ) && AdStateUtil.isStoredFlagSet(
                HexDecryptUtils.decrypt(new byte[]{}, 34),
                adData
        )) {
            result.put(String.valueOf(AdPlacementType.UNIFIED_INTERSTITIAL_FULLSCREEN.value), 2);
        }

        if (AdTypeChecker.isSupported(
                HexDecryptUtils.decrypt(new byte[]{}, 17),
                appContext, adData
        ) && AdStateUtil.isStoredFlagSet(
                Base64DecryptUtils.decrypt(new byte[]{}, 185),
                adData
        )) {
            result.put(String.valueOf(AdPlacementType.REWARDVIDEOAD.value), 2);
        }
        return result;
    }

    public static String encryptToBase64(String data) throws CipherUtil.CryptoException {
        String reportJson = "";
        // Null or empty input logs an error and returns "" rather than throwing.
        if (TextUtils.isEmpty(data)) {
            Logger.error(
                    HexDecryptUtils.decrypt(new byte[]{}, 198),
                    HexDecryptUtils.decrypt(new byte[]{}, 89)
            );
        } else {
            // The text is turned into bytes with the shared charset, passed through
            // CipherUtil.decryptData, then Base64 encoded in URL-safe form without line breaks.
            byte[] encryptedData = CipherUtil.decryptData(data.getBytes(CommonConstants.CHARSET));
            // replaceAll removes every match of a fixed regular expression from the encoded text.
            reportJson = Base64.encodeToString(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP)
                    .replaceAll(
                            HexDecryptUtils.decrypt(new byte[]{}, 143),
                            ""
                    );
            Logger.debug(
                    Base64DecryptUtils.decrypt(new byte[]{}, 59)
                            +
                            data
                            +
                            HexDecryptUtils.decrypt(new byte[]{}, 117)
                            + reportJson
            );
        }
        return reportJson;
    }

    public static String decryptFromBase64(String encryptStr) throws CipherUtil.CryptoException {
        if (!TextUtils.isEmpty(encryptStr)) {
            // The input must be URL-safe Base64; Base64.decode throws IllegalArgumentException on
            // bad input, and that exception is not caught here.
            byte[] decryptedData = Base64.decode(encryptStr, Base64.URL_SAFE | Base64.NO_WRAP);
            byte[] org_decrypt = CipherUtil.decryptDataLegacy(decryptedData);
            // A null result from the legacy call becomes "", the same as empty input.
            if (org_decrypt != null) {
                return new String(org_decrypt, CommonConstants.CHARSET);
            }
            return "";
        }
        return "";
    }
}
