package app.device.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen figures of the device.
 */
public final class DeviceInfoUtils {

    /** The screen's width and height in pixels. */
    public static IntPair getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }
}
