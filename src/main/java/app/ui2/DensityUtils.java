package app.ui2;

import android.content.Context;

/** Screen unit conversions for the ad views (dp to px is app.channel.DeviceInfo.dpToPx). */
public class DensityUtils {

    public static float pxToSp(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
