/*
 * Maps ad events to fixed numeric event ids and forwards them to ReportManager, or hands timings
 * to ReportTimer, sometimes with a ReportParams payload. Most methods take a ReportCallback that
 * identifies the ad instance; those given an AdData build one through ReportCallback.fromAd.
 * buildErrorInfo assembles the payload for error reports, and the class keeps no state.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;

public class AdReportUtil {

    /**
     * Each argument is optional: a null exception or a null cause leaves its key out, so two nulls
     * give an empty ReportParams. The stored message can itself be null when the exception has
     * none.
     */
    public static ReportParams buildErrorInfo(Exception e, String cause) {
        ReportParams info = new ReportParams();

        if (e != null) {
            info.put(Base64DecryptUtils.decrypt(new byte[]{}, 139), e.getMessage());
        }

        if (cause != null) {
            info.put(Base64DecryptUtils.decrypt(new byte[]{}, 172), cause);
        }

        return info;
    }

    /**
     * The event id comes from the placement type and the outcome: fullscreen gives 1030009 when
     * normal and 1030007 on error, and interstitial gives 1031007 and 1031008. Any other placement
     * returns without reporting. The exception is only attached on the error path, so it is
     * ignored when isNormal is true.
     */
    public static void reportInterstitialError(AdPlacementType adType, boolean isNormal, ReportCallback callback, int extra1, Exception exception) {
        int eventId;

        if (adType == AdPlacementType.UNIFIED_INTERSTITIAL_FULLSCREEN) {
            eventId = isNormal ? 1030009 : 1030007;
        } else if (adType == AdPlacementType.UNIFIED_INTERSTITIAL) {
            eventId = isNormal ? 1031007 : 1031008;
        } else {
            return;
        }

        ReportParams info = null;

        if (!isNormal) {
            info = buildErrorInfo(exception, null);
        }

        ReportManager.reportEvent(eventId, callback, extra1, info);
    }

    public static void reportAdRequest(AdData adData){
        ReportManager.report(1130103, ReportCallback.fromAd(adData));
    }

    /**
     * Sends code, timeMs and targetId as keyed values under event 1130105; the two nulls fill the
     * positional arguments of this report overload that come before the params.
     */
    public static void reportPerformance(AdData adData, int code, long timeMs, long targetId){
        ReportCallback callback = ReportCallback.fromAd(adData);
        ReportParams reportParams = new ReportParams()
                .put(HexDecryptUtils.decrypt(new byte[]{}, 70), Integer.valueOf(code))
                .put(Base64DecryptUtils.decrypt(new byte[]{}, 27), Long.valueOf(timeMs))
                .put(HexDecryptUtils.decrypt(new byte[]{}, 130), Long.valueOf(targetId));
        ReportManager.report(1130105, callback, null, null, reportParams);
    }

    public static void reportPreloadSuccess(ReportCallback instance){
        // Shares event 1401007 with reportPreloadFailure; the third argument tells them apart,
        // 1001 here and 1002 there.
        ReportManager.reportEvent(1401007, instance, 1001);
    }

    public static void reportCodeEvent(ReportCallback instance, int code){
        // Passes the caller's code as the third argument; the sibling reportCodeEvent methods
        // differ only in their ids, all in the range 9411000 to 9411008.
        ReportManager.report(9411007, instance, code);
    }

    public static void reportDuration(ReportCallback instance, long timeMs){
        // Timing methods delegate straight to ReportTimer and send nothing themselves.
        ReportTimer.recordDuration(instance, timeMs);
    }

    public static void reportDurationRange(ReportCallback instance, long timeStart, long timeEnd){
        ReportTimer.recordDurationRange(instance, timeStart, timeEnd);
    }

    public static void reportFailure(ReportCallback instance, ReportParams params){
        // Event 9411005 with the fixed value 3 and the caller's params.
        ReportManager.report(9411005, instance, 3, params);
    }

    public static void reportShowResult(boolean succeeded, ReportCallback callback){
        // Success reports 1030023 and failure reports 1030022.
        ReportManager.report(succeeded ? 1030023 : 1030022, callback);
    }

    public static void reportResultWithInfo(boolean succeeded, ReportCallback instance, ReportParams params){
        // Like reportShowResult but with a payload: 1030020 on success, 1030017 on failure.
        ReportManager.report(succeeded ? 1030020 : 1030017, instance, null, null, params);
    }

    /**
     * Same shape as reportPerformance but sent as event 1130104 under its own three keys.
     */
    public static void reportLoadCost(AdData adData, int code, long timeMs, long targetId){
        ReportCallback callback = ReportCallback.fromAd(adData);
        ReportParams reportParams = new ReportParams()
                .put(Base64DecryptUtils.decrypt(new byte[]{}, 47), Integer.valueOf(code))
                .put(Base64DecryptUtils.decrypt(new byte[]{}, 66), Long.valueOf(timeMs))
                .put(HexDecryptUtils.decrypt(new byte[]{}, 107), Long.valueOf(targetId));
        ReportManager.report(1130104, callback, null, null, reportParams);
    }

    public static void reportPreloadFailure(ReportCallback instance){
        ReportManager.reportEvent(1401007, instance, 1002);
    }

    public static void reportCodeEventAlt(ReportCallback instance, int code){
        ReportManager.report(9411006, instance, code);
    }

    public static void reportDelayTime(ReportCallback instance, long timeMs){
        ReportTimer.recordDelay(instance, timeMs);
    }

    public static void reportAdClose(ReportCallback instance){
        ReportManager.report(1401005, instance);
    }

    public static void reportCodeEventTwo(ReportCallback instance, int code){
        ReportManager.report(9411004, instance, code);
    }

    public static void reportIntervalTime(ReportCallback instance, long timeMs){
        ReportTimer.recordInterval(instance, timeMs);
    }

    public static void reportCountEvent(ReportCallback instance){
        // Sends event 9411009 with the fixed value 3; no caller value is passed.
        ReportManager.report(9411009, instance, 3);
    }

    public static void reportCodeEventThree(ReportCallback instance, int code){
        ReportManager.report(9411008, instance, code);
    }

    public static void reportElapsedTime(ReportCallback instance, long timeMs){
        ReportTimer.recordElapsed(instance, timeMs);
    }

    public static void reportAdExpose(ReportCallback instance){
        ReportManager.report(1401000, instance);
    }

    public static void reportCodeEventFour(ReportCallback instance, int code){
        ReportManager.report(9411002, instance, code);
    }

    public static void reportAdClick(ReportCallback instance){
        ReportManager.report(1401002, instance);
    }

    public static void reportCodeEventFive(ReportCallback instance, int code){
        ReportManager.report(9411000, instance, code);
    }

    public static void reportAdSkip(ReportCallback instance){
        ReportManager.report(1030013, instance);
    }

    public static void reportCodeEventSix(ReportCallback instance, int code){
        ReportManager.report(9411001, instance, code);
    }

    public static void reportCodeEventSeven(ReportCallback instance, int code){
        ReportManager.report(9411003, instance, code);
    }

    public static void reportSubCodeEvent(ReportCallback instance, int code){
        // Unlike the reportCodeEvent methods, the code goes in the fourth argument and the third
        // is null.
        ReportManager.report(1401001, instance, null, code, null);
    }
}
