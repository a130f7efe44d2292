/*
 * Base class for the reporters. It holds the application context, the shared analytics instance
 * and the tracker id, and turns an AdEvent into an AdAction. buildAdAction names the action after
 * the event, then adds common app and network params, optional touch params, the event name and
 * the pass-back. track2 sends the result through the tracker for trackerId. adTag is not assigned
 * in this class; when it is empty, the action is created without a tag.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import app.channel.DeviceInfo;
import app.net.NetworkUtils;

public class AnalyticsTracker {
    public Context appContext;
    public Analytics analytics;
    public String trackerId;
    public String adTag;

    public AnalyticsTracker(Context applicationContext, String trackerId) {
        // Keeps the application context so a long-lived tracker does not hold on to an activity.
        this.appContext=applicationContext.getApplicationContext();
        analytics = Analytics.getInstance(applicationContext);
        this.trackerId = trackerId;
    }

    /**
     * getTracker is looked up by trackerId on each send, not cached in a field.
     */
    public void track2(AdAction adAction) {
        analytics.getTracker(trackerId).track(HexDecryptUtils.decrypt(new byte[]{}, 64), adAction);
    }

    public void addCommonParams(Action adAction) {
        String pkgName =appContext.getPackageName();
        String netStateName = NetworkUtils.getNetStateName(appContext);
        int versionCode = DeviceInfo.getVersionCodeOfSelf(appContext);
        String versionName = DeviceInfo.getVersionNameOfSelf(appContext);
        // The timestamp marks when the action is built on the worker thread, not when the caller
        // asked for the report.
        long curTime = System.currentTimeMillis();
        adAction.addParam(HexDecryptUtils.decrypt(new byte[]{}, 1), netStateName)
                .addParam(Base64DecryptUtils.decrypt(new byte[]{}, 207), pkgName)
                .addParam(HexDecryptUtils.decrypt(new byte[]{}, 165), versionCode)
                .addParam(Base64DecryptUtils.decrypt(new byte[]{}, 57), versionName)
                .addParam(HexDecryptUtils.decrypt(new byte[]{}, 213), curTime);
    }

    public AdAction buildAdAction(String tag, AdEvent event, AdTouchPoints adTouchPoints, String passBack) {
        AdAction adAction = null;
        // An empty or null tag selects the one-argument factory, which takes only the event name.
        if (TextUtils.isEmpty(tag)) {
            adAction = Actions.newAdAction(event.name());
        } else {
            adAction = Actions.newAdAction(tag, event.name());
        }
        addCommonParams(adAction);
        // Touch params are added only when touch points are given; AnalyticsEventReporter always
        // passes null here.
        if (adTouchPoints != null) {
            int downX = adTouchPoints.downX;
            adAction.addParam(HexDecryptUtils.decrypt(new byte[]{}, 77), downX);
            int downY = adTouchPoints.downY;
            adAction.addParam(HexDecryptUtils.decrypt(new byte[]{}, 43), downY);
            int upX = adTouchPoints.upX;
            adAction.addParam(HexDecryptUtils.decrypt(new byte[]{}, 165), upX);
            int upY = adTouchPoints.width;
            adAction.addParam(Base64DecryptUtils.decrypt(new byte[]{}, 88), upY);
            int width = adTouchPoints.height;
            adAction.addParam(Base64DecryptUtils.decrypt(new byte[]{}, 125), width);
            int height = adTouchPoints.viewHeight;
            adAction.addParam(Base64DecryptUtils.decrypt(new byte[]{}, 141), height);
        }
        String event1 = event.name();
        adAction.addParam(HexDecryptUtils.decrypt(new byte[]{}, 9), event1);
        // The pass-back param is left off entirely when it is null or empty.
        if (!TextUtils.isEmpty(passBack)) {
            adAction.addParam(HexDecryptUtils.decrypt(new byte[]{}, 148), passBack);
        }
        return adAction;
    }
}
