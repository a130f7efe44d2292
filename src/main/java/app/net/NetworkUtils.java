/*
 * Classifies the active connection. getNetworkType3 returns -1 for an unmetered connection, 0 for
 * none or on error, or else the telephony network type; netStateFromType maps that code to a
 * NetState, which getNetState, isWifi, getNetStateName and isNetAllowed build on. isNetAllowed
 * checks the state against a caller's bit flags through AdNetType. Separately, getLocalIp finds
 * the first non-loopback IPv4 address, getLocalIpBase64 encodes it, and getSimOperator takes the
 * first five digits of the subscriber ID.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.utils.network.AdNetType;
import com.miui.zeus.mimo.sdk.utils.network.NetState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络工具
 */
public final class NetworkUtils {

    /**
     * 获取当前网络状态
     */
    public static NetState getNetState(Context context) {
        int netType = getNetworkType3(context);
        return netStateFromType(netType);
    }

    /**
     * The computed state is discarded; the method returns true in every case.
     */
    public static boolean checkNetState(Context context) {

        getNetState(context);
        return true;
    }

    public static boolean isWifi(Context context) {
        NetState netState = getNetState(context);
        return NetState.WIFI.equals(netState);
    }

    /**
     * 返回 -1 表示非计费网络，0 表示无网络，否则为移动网络类型
     */
    public static int getNetworkType3(Context context) {
        try {
            // Any exception, such as a missing permission or a null service, reaches the catch and
            // reports 0, meaning no network.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 186));

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // On API 16 and later any unmetered network yields -1, reported as WIFI, so an
                    // unmetered non-Wi-Fi link counts as Wi-Fi too; older versions test the Wi-Fi
                    // type directly.
                    if (!cm.isActiveNetworkMetered()) {        // false for active network is an unmetered network, true otherwise
                        return -1;
                    }
                } else {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return -1;
                    }
                }
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 252));

                // A metered connection reports the cellular type even when the metered link itself
                // is not cellular; NETWORK_TYPE_UNKNOWN is 0, the same code as no network.
                return telephonyManager.getNetworkType();
            }
            return 0;

        } catch (Exception e) {
            return 0;
        }
    }

    public static String getNetStateName(Context context) {
        return getNetState(context).name();
    }

    /**
     * Any type not listed, including 0, maps to NONE; for example LTE (13) gives MN4G and HSPAP
     * gives MN3G.
     */
    public static NetState netStateFromType(int netType) {
        final NetState NETSTATE;
        switch (netType) {
            /* In wifi */
            case -1:
                NETSTATE = NetState.WIFI;
                break;
            /* In 2G */
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                NETSTATE = NetState.MN2G;
                break;
            /* In 3G */
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:    //EV-DO means Evolution-Data Optimized or Evolution-Data Only.
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                NETSTATE = NetState.MN3G;
                break;
            /* In 4G */
            case TelephonyManager.NETWORK_TYPE_LTE:
                NETSTATE = NetState.MN4G;
                break;
            default:
                NETSTATE = NetState.NONE;    //No network
        }
        return NETSTATE;
    }

    /**
     * Returns null when no address is found and "" if encoding fails; otherwise the address text
     * becomes single-line Base64.
     */
    public static String getLocalIpBase64() {
        String base64 = "";
        String ip = getLocalIp();
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        try {
            base64 = Base64.encodeToString(ip.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            //ignore
        }
        return base64;
    }

    public static String getLocalIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
            // addresses are skipped and any error returns null.
            List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : nifs) {
                List<InetAddress> inetAddresses = Collections.list(nif.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static boolean isNetAllowed(Context context, int bitFlag) {

        NetState netState = getNetState(context);

        // NONE returns here, so the switch only meets the other states; a state with no case falls
        // through to false.
        if (netState == NetState.NONE) {
            return false;
        }

        switch (netState) {
            case NONE:
                return false;
            case WIFI:
                return AdNetType.isWifiAllowed(bitFlag);

            case MN2G:
                return AdNetType.is2GAllowed(bitFlag);

            case MN3G:
                return AdNetType.is3GAllowed(bitFlag);

            case MN4G:
                return AdNetType.is4GAllowed(bitFlag);
        }

        return false;
    }

    public static String getSimOperator(Context context) {
        String operator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 77));
            String imsi = tm.getSubscriberId();
            // Needs at least five characters; an IMSI starts with the three-digit country code and
            // then the network code. Any exception, such as a missing phone-state permission,
            // leaves null.
            if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5)
                operator = imsi.substring(0, 5);
        } catch (Exception ignore) {

        }
        return operator;
    }

}
