/*
 * Three static builders, each returning a new JSONObject: build properties from Build, screen and
 * locale from the display metrics and default Locale, and package name and version from the
 * package manager.
 */
package device.info2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求中的设备信息: 基本信息、扩展信息和应用包信息
 */
public class DeviceInfoReporter {

    public static JSONObject buildBaseInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("apiLevel", Build.VERSION.SDK_INT);
        info.put("model", Build.MODEL);
        info.put("make", Build.MANUFACTURER);
        info.put("brand", Build.BRAND);
        return info;
    }

    public static JSONObject buildExtendedInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        // These are the current configuration's pixel sizes, so width and height swap with
        // orientation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("screenWidth", metrics.widthPixels);
        info.put("screenHeight", metrics.heightPixels);
        info.put("density", metrics.density);
        // The default Locale is read twice; a locale change between the two reads could mix
        // values.
        info.put("language", Locale.getDefault().getLanguage());
        info.put("country", Locale.getDefault().getCountry());
        return info;
    }

    public static JSONObject buildPackageInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        // Written first, so it is present even when the package lookup below fails.
        info.put("packageName", context.getPackageName());
        try {
            // Flag 0 asks for no extra package data; on failure the object just lacks the version
            // fields.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", packageInfo.versionName);
            // This is the int versionCode field, which newer API levels replace with
            // getLongVersionCode.
            info.put("versionCode", packageInfo.versionCode);
        } catch (Exception ignored) {
        }
        return info;
    }
}
