package app.device.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen figures of the device.
 */
public final class DeviceInfoUtils {

    /** The width that a banner ad is laid out for (its height is 54/360 of it). */
    public static final int BANNER_WIDTH_DP = 360;

    /** The screen's width and height in pixels. */
    public static IntPair getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }

    /** The banner's width in dp (BANNER_WIDTH_DP) and the screen's width in dp. */
    public static IntPair getBannerWidths(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new IntPair(BANNER_WIDTH_DP, Math.round(metrics.widthPixels / metrics.density));
    }
}
