/*
 * Reads global config switches: one gates sending a macro-filled URL through HttpReporter, the
 * others report whether a feature is off.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.tencent.ams.a.a.a.UrlMacroFiller;

public class FeatureSwitch {
    public static void trackAndHandle(String str) {
        // This switch defaults to 1, so the request goes out unless config sets it to 0 or the URL
        // is empty.
        if (SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 156), 1) != 0 && !TextUtils.isEmpty(str)) {
            // The filler is re-initialised with the current config value on every call, before the
            // URL's macros are filled.
            UrlMacroFiller.getInstance().init(SdkContext.getInstance().getContext(), SdkContext.getInstance().getConfig().getValue(Base64DecryptUtils.decrypt(new byte[]{}, 131)));
            HttpReporter.request(UrlMacroFiller.getInstance().fillUrl(str));
        }
    }

    /**
     * These switches default to 0, so they read as off until config sets a non-zero value.
     */
    public static boolean isSwitchOff() {
        return SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 186), 0) == 0;
    }

    public static boolean isSecondSwitchOff() {
        return SdkContext.getInstance().getConfig().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 221), 0) == 0;
    }

    public static boolean isThirdSwitchOff() {
        return SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 19), 0) == 0;
    }
}
