/*
 * Abstract base for a channel payment SDK. Subclasses supply the channel id, app key, version,
 * availability check and startPayment. This class parses an XML config, registers a listener with
 * RemoteConfigManager, and routes results. In onEventReceived, a result is first recorded by the
 * optional UsageLimiter and logged with its level. For mode 0 it is then passed to reportStatus,
 * after which it goes to GameSdkManager and finally to the registered ResultCallback. reportStatus
 * stores state for certain status codes and may schedule a DelayedReport that queries the order
 * two seconds later. start marks the SDK ready and running and notifies GameSdkManager.
 */
package com.t.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.MainHandler;
import app.device.util.LogUtils;
import app.carrier.dialog.RemoteConfigManager;
import app.carrier.dialog.DisplayConfig;
import app.carrier.dialog.XmlConfig;
import app.carrier.dialog.UsageLimiter;
import app.carrier.dialog.GameSdkManager;
import app.carrier.dialog.ReportHelper;
import app.callback.Callback;
import app.data.Payload;
import app.data.Record;

public abstract class ChannelSdk {

    public boolean ready = false;
    public XmlConfig sdk = null;
    public ResultCallback callback;
    public boolean running = false;
    public UsageLimiter sessionTracker = null;
    
    /**
     * Forwards each record and payload to GameSdkManager.handleOrder. It is registered with
     * RemoteConfigManager in initSdk.
     */
    public volatile RemoteConfigManager.Listener eventListener = new RemoteConfigManager.Listener() {

        @Override
        public void onResult(Record record, Payload payload) {
            GameSdkManager.obtainSdk().handleOrder(record, payload);
        }
    };

    /**
     * Runnable posted by reportStatus. When run, it queries the stored order id and hands the
     * answer to its SuccessCallback.
     */
    public class DelayedReport implements Runnable {
        
        public final String orderId;
        
        public DelayedReport(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public void run() {
            RemoteConfigManager.getInstance().queryOrder(orderId, new DelayedReport.SuccessCallback(this));
        }
        
        public class SuccessCallback implements Callback {

            public final DelayedReport delayedReport;
            
            public SuccessCallback(DelayedReport delayedReport) {
                this.delayedReport = delayedReport;
            }

            @Override
            public void onResult(Record record, Payload payload) {
                // Nothing is stored when the query returns no record or the record is not visible.
                if (record == null || !record.isVisible()) {
                    return;
                }
                
                // Stores the order id under a fixed key, then records the record's URL together
                // with that order id.
                RemoteConfigManager.getInstance().setValue(HexDecryptUtils.decrypt(new byte[]{}, 213), delayedReport.orderId);
                RemoteConfigManager.getInstance().recordOrder(record.getUrl(), delayedReport.orderId);
            }
        }
    }
    
    public interface ResultCallback {
        void onResult(DisplayConfig config);
    }

    public ChannelSdk() {
    }

    public void onActivityStart(Activity activity) {
    }
    /**
     * Returns false only for a null context. Otherwise it calls addListener and replaces sdk with
     * a freshly parsed XmlConfig on every call.
     */
    public boolean initSdk(Context context, String config) {
        if (context == null) {
            return false;
        }
        RemoteConfigManager.getInstance().addListener(eventListener);
        this.sdk = new XmlConfig();
        this.sdk.parseXml(context, config);
        // The count is computed but its result is discarded.
        this.sdk.getItemCount();
        return true;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public String getSdkName() {
        // Reads the parsed config, so it needs initSdk to have run first, since sdk starts as
        // null.
        return this.sdk.getRawXml();
    }

    public abstract int getChannelId();

    public abstract String getAppKey();

    public abstract int getSdkVersion();

    public abstract boolean isAvailable(Context context);


    /**
     * Empty hook with a long parameter list that subclasses may override.
     */
    public void onExtraEvent(String firstText, String secondText, int firstNumber, String thirdText, String fourthText, String fifthText, int secondNumber, int thirdNumber, String sixthText) {
    }

    /**
     * The UsageLimiter is optional; it records the config only when one has been set.
     */
    public void onEventReceived(DisplayConfig callback) {
        if (this.sessionTracker != null) {
            this.sessionTracker.onRecord(callback);
        }
        String string = callback.getSubtitle();
        int status = callback.getLevel();
        String log = HexDecryptUtils.decrypt(new byte[]{}, 166) + status;
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 58), log);
        // Only mode 0 results go through reportStatus. All modes still reach GameSdkManager and
        // the callback.
        if (callback.getMode() == 0) {
            this.reportStatus(string, status);
        }
        GameSdkManager.obtainSdk().dispatchConfig(callback);
        if (this.callback != null) {
            this.callback.onResult(callback);
        }
    }

    public final void reportStatus(String orderId, int status) {
        // Returns at once while RemoteConfigManager reports that it is already reporting.
        if (RemoteConfigManager.getInstance().isReporting()) {
            return;
        }
        
        // Statuses 10 and 11 store the order under one state key, and 104, 106 and 107 under
        // another. Any other status stores no state but continues to the checks below.
        switch (status) {
            case 10: 
            case 11: {
                RemoteConfigManager.getInstance().putState(HexDecryptUtils.decrypt(new byte[]{}, 1), orderId);
                break;
            }
            
            case 104: 
            case 106: 
            case 107: {
                RemoteConfigManager.getInstance().putState(HexDecryptUtils.decrypt(new byte[]{}, 33), orderId);
                break;
            }
        }
        
        // A pending order stores a value and skips the delayed query. Otherwise the query runs
        // only if ReportHelper allows it.
        if (RemoteConfigManager.getInstance().isPending(HexDecryptUtils.decrypt(new byte[]{}, 109), orderId)) {
            RemoteConfigManager.getInstance().setValue(HexDecryptUtils.decrypt(new byte[]{}, 224), orderId);
            return;
        } else if (!ReportHelper.isAllowed()) {
            return;
        }
        
        // Query the order again after a two second delay
        MainHandler.postDelayed2(new DelayedReport(orderId), 2000L);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public abstract void startPayment(Activity activity, DisplayConfig config);

    public boolean isReady() {
        return this.ready;
    }

    public XmlConfig getSdk() {
        return this.sdk;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean initWithDefaults(Context context) {
        // Uses the subclass's app key as the config string passed to initSdk.
        return this.initSdk(context, this.getAppKey());
    }

    public void onActivityStop(Activity activity) {
    }

    public void start() {
        // Both flags are set before the plugin notification, so GameSdkManager sees this SDK as
        // ready and running.
        this.ready = true;
        this.running = true;
        GameSdkManager.obtainSdk().notifyPlugin(this);
    }
}
