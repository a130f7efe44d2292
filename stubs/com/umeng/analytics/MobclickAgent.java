package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which is not served by any registry.
 * There is no Umeng server here: each call is written to the log under the tag "Umeng".
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    static PageMode pageMode = PageMode.AUTO;

    private static void log(String message) {
        Log.i("Umeng", message);
    }

    /**
     * Only stores the mode: nothing in this class reads pageMode, so page calls log the same in
     * every mode, whereas the Umeng SDK uses it to choose automatic or manual page collection.
     */
    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        log("onEvent " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        log("onEventObject " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        log("onEventValue " + eventId + " " + map + " " + value);
    }

    public static void onPageStart(String page) {
        log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd " + page);
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void onKillProcess(Context context) {
        log("onKillProcess");
    }

    public static void onProfileSignIn(String puid) {
        log("onProfileSignIn " + puid);
    }

    public static void onProfileSignIn(String provider, String puid) {
        log("onProfileSignIn " + provider + " " + puid);
    }

    public static void onProfileSignOff() {
        log("onProfileSignOff");
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        log("setFirstLaunchEvent " + events);
    }
}
