/*
 * Builds integer bit masks that describe which ad features and conditions apply to a placement or
 * request. computeTypeFlags sets the placement-level bits from config and capability tests.
 * computeFlags and computeStateFlags both start from it and OR in bits for device status,
 * supported type and non-test mode; computeFlags also adds the extended-mode bit and gates the
 * status bit behind config switches. isSupportedType caches its parsed type list in a static set.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.plugin.ad.AdInfo;
import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.compat.CompatUtil;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.gate.GateUtil;
import com.qq.e.comm.plugin.intersitial3.Interstitial3Util;
import com.qq.e.comm.plugin.splash.SplashUtil;

import java.util.HashSet;

public class AdFlagHelper {
    public static HashSet<Integer> adTypes;

    public static int computeFlags(AdInfo adInfo) {
        int flags = computeTypeFlags(adInfo.getPlacementId());
        // Bit 1 needs the outer switch, which defaults to 1; within it, the forced switch (default
        // 0) sets the bit even when the device status does not match.
        boolean forced = SdkContext.getInstance().getConfig().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 4), 0) == 1;
        if (SdkContext.getInstance().getConfig().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 204), 1) == 1) {
            if (forced) {
                flags |= 1;
            } else if (HexDecryptUtils.decrypt(new byte[]{}, 134).equals(SdkContext.getInstance().getDeviceInfo().getStatus())) {
                flags |= 1;
            }
        }
        if (adInfo.isExtendedMode()) {
            flags |= 2;
        }
        if (isSupportedType(adInfo.getAdType())) {
            flags |= 64;
        }
        if (SplashUtil.isSplashAd(adInfo) && isNonTestMode()) {
            flags |= 2048;
        }
        return flags;
    }

    public static int computeTypeFlags(String str) {
        int extraFlags = 1024;
        // 188 and 60 differ only in bit 128; e.g. placement enabled with interstitial3, gate and
        // compat all off gives 1724 | 1024 | 8192 | 16384 = 26300.
        int enabledFor = (isEnabledFor(str) ? 188 : 60) | 512 | 1024;
        if (Interstitial3Util.isEnabled(str)) {
            // 5120 is 1024 plus bit 4096.
            extraFlags = 5120;
        }
        enabledFor |= extraFlags | 8192 | 16384;
        if (GateUtil.isEnabled(true)) {
            enabledFor |= 32768;
        }
        if (CompatUtil.isSupported(SdkContext.getInstance().getContext())) {
            return enabledFor | 65536;
        }
        return enabledFor;
    }

    public static boolean isEnabledFor(String str) {
        return SdkContext.getInstance().getConfig().getPlacementInt(Base64DecryptUtils.decrypt(new byte[]{}, 82), str, 1) == 1;
    }

    /**
     * Unlike computeFlags, bit 1 depends on device status alone and bit 64 is always set.
     */
    public static int computeStateFlags(String str) {
        int computeTypeFlags = computeTypeFlags(str);
        if (Base64DecryptUtils.decrypt(new byte[]{}, 23).equals(SdkContext.getInstance().getDeviceInfo().getStatus())) {
            computeTypeFlags |= 1;
        }
        computeTypeFlags |= 64;
        return isNonTestMode() ? computeTypeFlags | 2048 : computeTypeFlags;
    }

    public static boolean isNonTestMode() {
        return !HexDecryptUtils.decrypt(new byte[]{}, 67).equals(GlobalSetting.getExtraUserData().get(Base64DecryptUtils.decrypt(new byte[]{}, 111)));
    }

    public static boolean isSupportedType(int i) {
        // The list is parsed once; if parsing throws midway the set keeps the values read so far
        // and is never re-read, since it is no longer null.
        if (adTypes == null) {
            adTypes = new HashSet<>();
            try {
                for (String value : SdkContext.getInstance().getConfig().getString(HexDecryptUtils.decrypt(new byte[]{}, 104), Base64DecryptUtils.decrypt(new byte[]{}, 59)).split(HexDecryptUtils.decrypt(new byte[]{}, 166))) {
                    adTypes.add(Integer.parseInt(value));
                }
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        // The fixed placement types pass even when the configured list is empty or failed to
        // parse.
        return (!adTypes.isEmpty() && adTypes.contains(Integer.valueOf(i))) || i == AdPlacementType.EXPRESS2.getTypeId() || i == AdPlacementType.NATIVEUNIFIEDAD.getTypeId() || i == AdPlacementType.UNIFIED_INTERSTITIAL_FULLSCREEN.getTypeId() || i == AdPlacementType.INTERSTITIAL3_FULL.getTypeId() || i == AdPlacementType.REWARDVIDEOAD.getTypeId() || i == AdPlacementType.REWARDVIDEOAD2.getTypeId();
    }
}
