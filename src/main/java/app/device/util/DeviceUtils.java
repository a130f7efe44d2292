/*
 * Static helpers that query the running app and device: manifest meta-data, resource identifiers,
 * the active network type and the screen size class. It also sets immersive window flags and
 * divides decimals. getAppResId delegates to getResourceId, and ChannelUtils reads its values
 * through getMetaData. The meta-data and resource lookups return an empty string or 0 instead of
 * throwing.
 */
package app.device.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.math.BigDecimal;

public final class DeviceUtils {
    public static void setImmersiveMode(Activity activity) {
        // IMMERSIVE_STICKY needs API 19. Combined with HIDE_NAVIGATION and FULLSCREEN it hides
        // both bars until a swipe, and the LAYOUT flags keep content laid out behind them so it
        // doesn't shift.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The stored value is concatenated onto an empty string, so any meta-data type comes back as
     * text: an integer 5 yields "5". A missing key, a null metaData bundle or a failed lookup all
     * yield the empty string.
     */
    public static String getMetaData(Context context, String key) {
        String resultData = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.get(key) != null) {
                resultData = resultData + appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * Returns 0 for a null context. Otherwise it looks up a named resource of a fixed type in this
     * package.
     */
    public static int getAppResId(Context context) {
        return context != null ? getResourceId(context, HexDecryptUtils.decrypt(new byte[]{}, 37), Base64DecryptUtils.decrypt(new byte[]{}, 38)) : 0;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 61))).getActiveNetworkInfo();
        // Returns the empty string when there is no active network, or when it is neither
        // connected nor connecting.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            return "";
        }
        // The type name is compared lower-cased, and a match returns before the mobile subtype
        // switch is consulted.
        if (networkInfo.getTypeName().toLowerCase().equals(Base64DecryptUtils.decrypt(new byte[]{}, 99))) {
            return HexDecryptUtils.decrypt(new byte[]{}, 100);
        }
        String subType = Base64DecryptUtils.decrypt(new byte[]{}, 231);
        // Each listed mobile subtype maps to its own label. Unlisted subtypes, including 0
        // (unknown), fall to the default label held in subType.
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return Base64DecryptUtils.decrypt(new byte[]{}, 244);
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return Base64DecryptUtils.decrypt(new byte[]{}, 76);
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return Base64DecryptUtils.decrypt(new byte[]{}, 146);
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return HexDecryptUtils.decrypt(new byte[]{}, 149);
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return Base64DecryptUtils.decrypt(new byte[]{}, 122);
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return HexDecryptUtils.decrypt(new byte[]{}, 191);
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return Base64DecryptUtils.decrypt(new byte[]{}, 5);
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return HexDecryptUtils.decrypt(new byte[]{}, 84);
            case TelephonyManager.NETWORK_TYPE_LTE:
                return HexDecryptUtils.decrypt(new byte[]{}, 226);
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return Base64DecryptUtils.decrypt(new byte[]{}, 140);
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return HexDecryptUtils.decrypt(new byte[]{}, 13);
            default:
                return subType;
        }
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are masked and compared with LARGE, so large and xlarge
        // screens both count. For example, xlarge (4) >= large (3) returns true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static double divide2(double d1, double d2, int scale) {
        // Both doubles go through Double.toString so BigDecimal sees their short decimal form,
        // then the quotient is rounded half-up to scale places. For example, divide2(2, 3, 2)
        // gives 0.67. A zero divisor throws ArithmeticException.
        return new BigDecimal(Double.toString(d1)).divide(new BigDecimal(Double.toString(d2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns 0 for a null context, when this package's resources can't be loaded, or when
     * getIdentifier finds no match.
     */
    public static int getResourceId(Context context, String name, String defType) {
        if (context == null) {
            return 0;
        }
        PackageManager manager = context.getPackageManager();
        int anInt = 0;
        try {
            anInt = manager.getResourcesForApplication(context.getPackageName()).getIdentifier(name, defType, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return anInt;
    }
}
