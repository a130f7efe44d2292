/*
 * Builds and sends bidding win and result notices for an ad, with a price token substituted into
 * server-provided notice URLs. reportBiddingWin and reportBiddingResult first log a fixed event
 * through ReportManager, then check a remote config switch through isEnabled. If the switch is on,
 * a notice already sent for the same nonce and bidding object is skipped. Keys in reportedKeys
 * come from buildKey and are recorded after each notice that is not skipped. Prices are passed
 * through encryptId, then into the URL by reportWithId or reportWithIds, or a plain error URL is
 * sent by sendReport. Separately, cacheId and removeCache keep an encoded price per nonce in
 * reportedValues.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BiddingReport {

    public static final String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 220);
    // encrypted prices cached per key
    public static final Map<String, String> reportedValues = new HashMap<>();
    // keys of biddings that were already reported
    public static final Set<String> reportedKeys = new HashSet<>();

    /**
     * Plain concatenation with no separator, so nonce "abc" with a hash code of 42 gives "abc42";
     * a null tag becomes the text "null".
     */
    public static String buildKey(String tag, IBidding bidding) {
        return tag + bidding.hashCode();
    }

    public static void reportBiddingWin(int price, AdData adData, String nonce, ReportCallback callback,
                                        IBidding bidding) {
        // The event is logged on every call, including calls that are later skipped as duplicates.
        ReportManager.report(1408004, callback);
        // Duplicates are only suppressed when the config switch is on; with it off, every call
        // sends the notice again, though the key is still recorded.
        if (isEnabled() && isReported(nonce, bidding)) {
            Logger.debug(
                    TAG,
                    HexDecryptUtils.decrypt(new byte[]{}, 38)
            );
        } else {
            if (adData != null) {
                reportWithId(adData.getWinNoticeUrl(), price);
            }
            // The key is added even when adData is null and nothing was sent.
            reportedKeys.add(buildKey(nonce, bidding));
        }
    }

    public static boolean isReported(String nonce, IBidding bidding) {
        return reportedKeys.contains(buildKey(nonce, bidding));
    }

    /**
     * Reads an integer config value with a default of 0, so a missing entry counts as off; only
     * the exact value 1 enables it.
     */
    public static boolean isEnabled() {
        return SdkContext.getInstance().getConfig()
                .getInt(
                        Base64DecryptUtils.decrypt(new byte[]{}, 145),
                        0
                ) == 1;
    }

    /**
     * The price is first turned into its decimal text, so 150 becomes "150", and then encoded by
     * ReportJsonBuilder.encryptToBase64.
     */
    public static String encryptId(int id) throws CipherUtil.CryptoException {
        String value = String.valueOf(id);
        return ReportJsonBuilder.encryptToBase64(value);
    }

    public static void reportWithId(String posId, int price) {
        // A null or empty URL sends nothing and does not attempt encoding.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        try {
            String encryptedId = encryptId(price);
            Logger.debug(TAG, HexDecryptUtils.decrypt(new byte[]{}, 214), price, encryptedId);
            // String.replace swaps every literal occurrence of the placeholder, not just the
            // first.
            String reportStr = posId.replace(Base64DecryptUtils.decrypt(new byte[]{}, 77),
                    encryptedId);
            HttpReporter.request(reportStr, true);
        } catch (CipherUtil.CryptoException e) {
            Logger.debug(
                    TAG,
                    HexDecryptUtils.decrypt(new byte[]{}, 60) + e.getMessage(),
                    e
            );
        }
    }

    public static void cacheId(String nonce, int cachePrice) {
        // A null or empty nonce is ignored, so no entry is cached under it.
        if (TextUtils.isEmpty(nonce)) {
            return;
        }
        try {
            String encryptedId = encryptId(cachePrice);
            Logger.debug(
                    TAG,
                    Base64DecryptUtils.decrypt(new byte[]{}, 146),
                    encryptedId
            );
            reportedValues.put(nonce, encryptedId);
        } catch (CipherUtil.CryptoException e) {
            Logger.debug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 119) + e.getMessage(), e);
        }
    }

    public static void reportBiddingResult(int winPrice, int sdkCode,
            String adnId, String nonce, AdData adData, ReportCallback reportCallback, IBidding bidding) {
        // Unlike the win path, the event carries the sdkCode as an extra value.
        ReportManager.report(1408005, reportCallback, sdkCode);
        if (isEnabled() && isReported(nonce, bidding)) {
            Logger.debug(
                    TAG,
                    HexDecryptUtils.decrypt(new byte[]{}, 220)
            );
        } else {
            Logger.debug(
                    TAG,
                    HexDecryptUtils.decrypt(new byte[]{}, 209),
                    winPrice,
                    sdkCode,
                    adnId,
                    nonce
            );
            // Code 1 fills the result notice URL from adData. Codes 2, 3, 4 and 10001 send an
            // error report only when adData is null, using 5051 for code 2 and 5052 for the
            // others. Any other code sends nothing but is still recorded as reported.
            switch (sdkCode) {
                case 1:
                    if (adData != null) {
                        reportWithIds(adData.getResultNoticeUrl(), adnId, winPrice);
                    }
                    break;
                case 2:
                    if (adData == null) {
                        sendReport(nonce, 5051);
                    }
                    break;
                case 3:
                case 4:
                case 10001:
                    if (adData == null) {
                        sendReport(nonce, 5052);
                    }
                    break;
            }
            reportedKeys.add(buildKey(nonce, bidding));
        }
    }

    public static void sendReport(String requestId, int errorCode) {
        // Two query parameters are appended in turn to a fixed base URL, first the request id and
        // then the error code as text, for example "5051".
        String reportUrl = StringUtil.appendParam(HexDecryptUtils.decrypt(new byte[]{}, 23),
                Base64DecryptUtils.decrypt(new byte[]{}, 111), requestId);
        String url = StringUtil.appendParam(reportUrl, Base64DecryptUtils.decrypt(new byte[]{}, 98),
                String.valueOf(errorCode));
        Logger.debug(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 207),
                url);
        HttpReporter.request(url, true);
    }

    /**
     * token must be non-null, because String.replace throws NullPointerException on a null
     * replacement, and only CryptoException is caught here.
     */
    public static void reportWithIds(String posId, String token, int price) {
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        try {
            String encryptedId = encryptId(price);
            Logger.debug(
                    TAG,
                    HexDecryptUtils.decrypt(new byte[]{}, 236), price, encryptedId, token
            );
            // Three placeholders are replaced in order: the encoded price, then the token, then a
            // third one that gets a fixed string.
            String reportStr = posId.replace(HexDecryptUtils.decrypt(new byte[]{}, 232),
                    encryptedId);
            reportStr = reportStr.replace(HexDecryptUtils.decrypt(new byte[]{}, 2), token);
            reportStr = reportStr.replace(Base64DecryptUtils.decrypt(new byte[]{}, 71),
                    HexDecryptUtils.decrypt(new byte[]{}, 35));
            HttpReporter.request(reportStr, true);
        } catch (CipherUtil.CryptoException e) {
            Logger.debug(
                    TAG,
                    HexDecryptUtils.decrypt(new byte[]{}, 93) + e.getMessage(), e);
        }
    }

    public static String removeCache(String nonce) {
        // Returns the cached encoded price, or null if nothing was cached for this nonce.
        return reportedValues.remove(nonce);
    }

}
