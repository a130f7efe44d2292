/*
 * Reads the status bar height in pixels from a system dimension resource found by name.
 * getIdentifier returns 0 when the name isn't found, and the method then returns 0.
 */
package app.device.util;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class DimensionUtils {
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 236), Base64DecryptUtils.decrypt(new byte[]{}, 94), HexDecryptUtils.decrypt(new byte[]{}, 234));
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }
}
