/*
 * Wraps the Tracking SDK behind the AnalyticsBase interface. init enables SDK debug mode, hands
 * settings to az, logs device fields read from az, and registers an ErrorCallback so each error
 * string goes through logEvent as an event name with null params. logEvent starts the SDK on first
 * use through startSdk, then routes by name: one name registers the device id as the account id,
 * one reports a payment from a stored income counter, one is dropped, and the rest go to
 * Tracking.setEvent. mInit and mStartSdk make init and startSdk run their bodies once per
 * instance.
 */
package com.evtelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.az;

import app.lifecycle.bootstrap.AppContext;
import app.splash.SplashConfig;
import app.device.util.DeviceUtils;
import app.device.util.KvStore;
import app.device.util.LogUtils;
import app.analytics.core.AnalyticsBase;
import app.report.ReportScheduler;
import app.analytics.core.AnalyticsManager;
import app.cache.callback.ErrorCallback;

import java.util.HashMap;
import java.util.Map;

public class ReyunTracker extends AnalyticsBase {

    public static final java.lang.String MMKV_ADEVENT_REYU_ARPU = null;
    public static final java.lang.String TAG = null;

    /**
     * Set at the start of init, so later calls return true without registering a second callback.
     */
    private boolean mInit = false;
    /**
     * Set before any SDK work, so if initialisation throws, later calls still skip it.
     */
    private boolean mStartSdk = false;
    /**
     * Reports the stored income total to the SDK as a payment, with the amount scaled down to a
     * float.
     */
    private void reportPayment() {
        long timeStampSec = System.currentTimeMillis()+455;

        String key = Base64DecryptUtils.decrypt("".getBytes(), 41);
        // Reads 0 when the key has never been written, which sends the method into the fixed-1
        // branch.
        long totalIncome = KvStore.getLong(key, 0L);
        float totalIncomeF;
        // 有累计收入时按比例换算，否则固定为 1
        if (totalIncome > 0L) {
            // A total of 400000 gives 2.0F and a total of 100000 gives 0.5F.
            totalIncomeF = (float) totalIncome / 200000.0F;
        } else {
            totalIncomeF = 1.0F;
        }

        String textBeforeIncome = Base64DecryptUtils.decrypt("".getBytes(), 144);
        java.lang.String textAfterIncome = Base64DecryptUtils.decrypt("".getBytes(), 119);
        java.lang.String textBeforeRatio = HexDecryptUtils.decrypt("".getBytes(), 121);
        // Built only for the debug log below; the SDK call uses totalIncomeF, not this text.
        java.lang.String payVal = textBeforeIncome + totalIncome + textAfterIncome + textBeforeRatio + totalIncomeF;

        java.lang.String tag = Base64DecryptUtils.decrypt("".getBytes(), 64);
        LogUtils.logDebugFlow(tag, payVal);

        // The first argument is the shifted millisecond timestamp as text, and the amount is the
        // scaled ratio, not the raw total.
        Tracking.setPayment(String.valueOf(timeStampSec), HexDecryptUtils.decrypt("".getBytes(), 133), HexDecryptUtils.decrypt("".getBytes(), 233), totalIncomeF);

    }


    /**
     * Initialises the SDK with the app key from manifest metadata and a channel id from az.
     */
    public void startSdk() {
        if(mStartSdk){
            return;
        }
        mStartSdk = true;
        Context context = AppContext.getInstance().getContext();
        java.lang.String appKey = DeviceUtils.getMetaData(context,  Base64DecryptUtils.decrypt("".getBytes(),165));
        Tracking.initWithKeyAndChannelId(AppContext.getInstance().getApplication(), appKey, az.mxIlyw());
        // The report loop is considered only for a key longer than three characters; the SDK has
        // already been initialised either way.
        if(appKey.length()>3){
            az.yIHe();
            java.lang.String string = az.TUxfMjGOcDGSwW();
            java.lang.String compareValue = Base64DecryptUtils.decrypt("".getBytes(), 70);
            // An empty az value counts the same as a match, so the loop also starts when az
            // returns nothing.
            if (TextUtils.isEmpty(string) || TextUtils.equals(string, compareValue)) {
                new ReportScheduler().reportLoop();
            }
        }
    }

    /**
     * params may be null; the log then shows a fixed decoded string in its place.
     */
    public void logEvent(java.lang.String eventName, Map<String,String> params) {
        java.lang.String logTag = Base64DecryptUtils.decrypt("".getBytes(), 81);
        java.lang.String eventPrefix = Base64DecryptUtils.decrypt("".getBytes(), 6);
        java.lang.String paramsPrefix = HexDecryptUtils.decrypt("".getBytes(), 186);
        java.lang.String paramsStr = params != null ? params.toString() : HexDecryptUtils.decrypt("".getBytes(), 107);
        java.lang.String logContent = eventPrefix + eventName + paramsPrefix + paramsStr;
        LogUtils.logDebugFlow(logTag, logContent);

        // Runs first so the SDK is initialised before any of the Tracking calls below.
        this.startSdk();
        java.lang.String registerEventName = HexDecryptUtils.decrypt("".getBytes(), 12);
        // Names are compared ignoring case, so any capitalisation of the register name takes this
        // branch.
        if (eventName.equalsIgnoreCase(registerEventName)) {
            Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
            return;
        }
        java.lang.String paymentEventName = HexDecryptUtils.decrypt("".getBytes(), 214);
        if (eventName.equalsIgnoreCase(paymentEventName)) {
            this.reportPayment();
            return;
        }
        java.lang.String ignoredEventName = HexDecryptUtils.decrypt("".getBytes(), 51);
        // Only names matching none of the three decoded names reach Tracking.setEvent, with params
        // passed unchanged.
        if (!eventName.equalsIgnoreCase(ignoredEventName)) {
            Tracking.setEvent(eventName, params);
        }
    }

    /**
     * This overload and the other two event overloads are empty, so events reach the SDK only
     * through logEvent.
     */
    @Override
    public void event(Context context, java.lang.String s) {

    }

    @Override
    public void event(Context context, java.lang.String s, java.lang.String s1) {

    }

    @Override
    public void event(Context context, java.lang.String s, HashMap<java.lang.String, java.lang.String> hashMap) {

    }



    /**
     * Always returns true, whether on the first call or on a repeat.
     */
    @Override
    public boolean init(Context context) {
        if(mInit)
            return true;
        mInit = true;
        java.lang.String tag = Base64DecryptUtils.decrypt("".getBytes(), 203);
        LogUtils.logDebugFlow(tag, HexDecryptUtils.decrypt("".getBytes(), 192));
        Tracking.setDebugMode(true);
        java.lang.String sdkArgument = Base64DecryptUtils.decrypt("".getBytes(), 204);
        az.RdxLrmMSCWjg(sdkArgument, HexDecryptUtils.decrypt("".getBytes(), 68));

        java.lang.String firstLabel = HexDecryptUtils.decrypt("".getBytes(), 3);
        java.lang.String secondLabel = Base64DecryptUtils.decrypt("".getBytes(), 225);
        java.lang.String thirdLabel = HexDecryptUtils.decrypt("".getBytes(), 174);
        java.lang.String fourthLabel = Base64DecryptUtils.decrypt("".getBytes(), 159);
        java.lang.String deviceInfo = firstLabel + az.fwcydE() + secondLabel + az.WniytqojCVyjGXjN()
                + thirdLabel + az.QdBdIuSvMrb() + fourthLabel + az.sRfJ();
        LogUtils.logDebugPair(HexDecryptUtils.decrypt("".getBytes(), 255), deviceInfo);

        // The callback goes through logEvent, so the first reported error also starts the SDK.
        AnalyticsManager.getManager().registerCallback(new ErrorCallback() {
            @Override
            public void onError(java.lang.String error) {
                logEvent(error,null);
            }
        });

        return true;
    }

    @Override
    public void onCreate(Activity activity) {
        System.currentTimeMillis();
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
    @Override
    public void onDestroy(Activity activity) {
        java.lang.String prefix = HexDecryptUtils.decrypt("".getBytes(), 198);
        String showActivity = prefix + activity.getLocalClassName();
        java.lang.String tag = Base64DecryptUtils.decrypt("".getBytes(), 34);
        LogUtils.logDebugFlow(tag, showActivity);
        // The SDK exits only when the destroyed activity's local class name equals SplashConfig's
        // debug info.
        if(activity!=null&& TextUtils.equals(activity.getLocalClassName(), SplashConfig.getInstance().getDebugInfo())){
            Tracking.exitSdk();
        }

    }

    @Override
    public void onActivityResult(Activity activity, int code, int arg0, Intent data) {

    }

    /**
     * Both pay overloads and trackEvent are empty, so payments reach the SDK only through
     * reportPayment.
     */
    @Override
    public void pay(double amount, double feedAmount, int status) {

    }

    @Override
    public void pay(double amount, java.lang.String currency, int status, double fee, int itemNumber) {

    }

    @Override
    public void trackEvent(Context context, java.lang.String eventName, HashMap<java.lang.String, java.lang.String> params) {

    }
}
