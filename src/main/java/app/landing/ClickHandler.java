/*
 * isInstalled starts the activity itself before it returns true. url appears only in the error
 * log, and any exception gives false.
 */
package app.landing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.channel.DeviceInfo;
import app.device.AppLogger;

/**
 * 广告点击的应用内直达
 * 应用已安装且 deeplink 能由该应用打开时直接打开，返回 true；否则返回 false，由调用方改用其它方式打开
 */
public class ClickHandler {
    public static final String TAG = "ClickHandler";
    public final Context context;

    public ClickHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInstalled(String url, String packageName, String deeplink) {
        if (TextUtils.isEmpty(deeplink) || !DeviceInfo.isPackageInstalled(context, packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.setPackage(packageName);
            // Checking first avoids an ActivityNotFoundException when the package has no activity
            // for the link.
            if (pm.queryIntentActivities(intent, 0).isEmpty()) {
                return false;
            }
            // Needed because the stored context is the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, url, e);
            return false;
        }
    }
}
