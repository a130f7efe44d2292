/*
 * Handles a package-added broadcast. It takes the package name from the intent's data URI. If
 * AdStatsReporter held a pending ad for that package, the ad is passed to addPopup, stamped with
 * the current time.
 */
package app.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * 应用安装广播（ReceiverModule 在启动时注册）
 * 安装的包若是下载中的广告应用，则把它从待安装列表移出并加入激活弹窗
 */
public class AdErrorInfo extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a data URI carry no package and are ignored.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // For a package URI, the scheme-specific part is the bare package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        AdStatsReporter popups = AdStatsReporter.getShared();
        BaseAdInfo adInfo = popups.removePendingAd(packageName);
        // Null means the installed package was not waiting in the pending list, so no popup is
        // added.
        if (adInfo != null) {
            popups.addPopup(adInfo, System.currentTimeMillis());
        }
    }
}
