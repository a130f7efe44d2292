/*
 * Reports the device's connectivity from the active NetworkInfo of a ConnectivityManager obtained
 * through the shared context. isNetworkConnected gives a yes/no answer. getNetworkType maps the
 * active network to a OneTrack.NetType and hands mobile links to getMobileNetworkType, which picks
 * a generation from the subtype. Both methods catch any exception, so a missing permission or a
 * failed lookup becomes false or UNKNOWN instead of propagating.
 */
package com.xiaomi.onetrack.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.util.Logger;

public class NetworkUtils {
    private static final String TAG = null;
    private static final int SUBTYPE_16 = 16;
    private static final int SUBTYPE_17 = 17;
    private static final int SUBTYPE_18 = 18;
    private static final int SUBTYPE_19 = 19;
    private static final int SUBTYPE_20 = 20;

    /**
     * Returns false in three cases: no context is available, there is no active network, or the
     * lookup throws. A network that is still connecting counts as connected here, unlike in
     * getNetworkType. The annotation only silences the lint permission check, so a missing
     * permission shows up as the caught exception.
     */
    @SuppressLint({"MissingPermission"})
    public static boolean isNetworkConnected() {
        Context context = ContextProvider.getContext();
        if (context != null) {
            try {
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 154))).getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnectedOrConnecting();
                }
            } catch (Exception e) {
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 211), HexDecryptUtils.decrypt(new byte[]{}, 254));
                return false;
            }
        }
        return false;
    }

    /**
     * The checks run in order. No active network, or one that is not connected, gives
     * NOT_CONNECTED; then Wi-Fi, mobile and ethernet are tested, and any other type falls through
     * to UNKNOWN. For example, a connected TYPE_MOBILE network with an LTE subtype yields
     * MOBILE_4G. A null context throws inside the try, so it is logged and returns UNKNOWN.
     */
    public static OneTrack.NetType getNetworkType(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 34))).getActiveNetworkInfo();
            return (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) ? OneTrack.NetType.NOT_CONNECTED : activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? OneTrack.NetType.WIFI : activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? getMobileNetworkType(activeNetworkInfo) : activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET ? OneTrack.NetType.ETHERNET : OneTrack.NetType.UNKNOWN;
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 26), e);
            return OneTrack.NetType.UNKNOWN;
        }
    }

    /**
     * Groups TelephonyManager subtypes by generation. The raw subtype 19 is grouped with LTE and
     * IWLAN as 4G. Any subtype not listed, NETWORK_TYPE_UNKNOWN included, gives UNKNOWN.
     */
    private static OneTrack.NetType getMobileNetworkType(NetworkInfo networkInfo) {
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return OneTrack.NetType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return OneTrack.NetType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19:
                return OneTrack.NetType.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return OneTrack.NetType.MOBILE_5G;
            default:
                return OneTrack.NetType.UNKNOWN;
        }
    }
}
