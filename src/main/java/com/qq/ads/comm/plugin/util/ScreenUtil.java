/*
 * Reads the context's current display metrics on each call. Conversions round to the nearest
 * integer, so at density 2.75, 10 dp gives Math.round(27.5) = 28 px.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp/px conversion. */
public class ScreenUtil {
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int pxToDp(Context context, int px) {
        // px / density is float division before rounding, so 28 px at density 2.75 gives 10 dp.
        return Math.round(px / metrics(context).density);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
