package com.xiaomi.onetrack.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

    public static OneTrack.NetType getNetworkType(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 34))).getActiveNetworkInfo();
            return (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) ? OneTrack.NetType.NOT_CONNECTED : activeNetworkInfo.getType() == 1 ? OneTrack.NetType.WIFI : activeNetworkInfo.getType() == 0 ? getMobileNetworkType(activeNetworkInfo) : activeNetworkInfo.getType() == 9 ? OneTrack.NetType.ETHERNET : OneTrack.NetType.UNKNOWN;
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 26), e);
            return OneTrack.NetType.UNKNOWN;
        }
    }

    private static OneTrack.NetType getMobileNetworkType(NetworkInfo networkInfo) {
        switch (networkInfo.getSubtype()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return OneTrack.NetType.MOBILE_2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                return OneTrack.NetType.MOBILE_3G;
            case 13:
            case 18:
            case 19:
                return OneTrack.NetType.MOBILE_4G;
            case 20:
                return OneTrack.NetType.MOBILE_5G;
            default:
                return OneTrack.NetType.UNKNOWN;
        }
    }
}
