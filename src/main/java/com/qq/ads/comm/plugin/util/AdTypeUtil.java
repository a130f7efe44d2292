/*
 * Reads a per-placement integer setting from the SDK config manager, with 50 as the fallback
 * value. Banner, native/express and interstitial placement types each map to their own config key,
 * and every other type returns 50 without any lookup.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.core.SdkContext;

public class AdTypeUtil {
    public static int getSlotConfigValue(AdPlacementType adType,String cacheDirectName){
        String configKey = "";
        int finalFailThreshold = 50;
        // Fall-through cases share a key, so Banner2 reads exactly the same setting as
        // UNIFIED_BANNER, and EXPRESS2 the same as NATIVEEXPRESSAD.
        switch (adType){
            case UNIFIED_BANNER:
            case Banner2:
                configKey = Base64DecryptUtils.decrypt(new byte[]{}, 141);
                break;
            case NATIVEEXPRESSAD:
            case NATIVEUNIFIEDAD:
            case EXPRESS2:
                configKey = HexDecryptUtils.decrypt(new byte[]{}, 251);
                break;
            case UNIFIED_INTERSTITIAL:
            case INTERSTITIAL3:
                configKey = HexDecryptUtils.decrypt(new byte[]{}, 248);
                break;
            default:
                return finalFailThreshold;
        }
        // The lookup is scoped by cacheDirectName and also defaults to 50, so a missing entry
        // gives the same result as an unhandled placement type.
        finalFailThreshold = SdkContext.getInstance().getConfigManager().getInt(configKey, cacheDirectName, 50);
        return finalFailThreshold;
    }

}
