/*
 * Gathers device and app facts for session statistics in one lazily created instance.
 * loadDeviceInfo fills the public fields from build constants, locale, install values and the
 * session count. When a context is available it also reads system services. The other getters
 * query the device or other singletons afresh on each call. Fields start as empty strings, so a
 * missing service or context leaves "" rather than null.
 */
package app.analytics.device;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.reyun.tracking.utils.az;

import app.analytics.session.RecordCache;
import app.bootstrap2.DeviceIdHelper;
import app.config.store.ConfigManager;
import app.device.util.HashUtils;
import app.lifecycle.bootstrap.AppContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * <Pre>
 *     desc  : 会话统计用的设备信息，取自本机
 * </Pre>
 */
public class DeviceInfo {

    public static DeviceInfo instance;

    public String deviceId = "";
    public String androidId = "";
    public String networkType = "";
    public String connectionType = "";
    public String installChannel = "";
    public String appKey = "";
    public String macAddress = "";
    public String bundleId = "";
    public String serialNumber = "";
    public String osType = "android";
    public String osRelease = "";
    public String deviceBrand = "";
    public String deviceModel = "";
    public String countryCode = "";
    public String carrierName = "";
    public int sessionCount;

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public Context context() {
        return AppContext.getInstance().getContext();
    }

    public void loadDeviceInfo() {
        Context context = context();
        osRelease = Build.VERSION.RELEASE;
        deviceBrand = Build.BRAND;
        deviceModel = Build.MODEL;
        serialNumber = getSerial();
        countryCode = Locale.getDefault().getCountry();
        installChannel = az.mxIlyw();
        appKey = az.uqkLyHI();
        // Copies the count as it is now; it covers the current launch only if
        // RecordCache.loadState ran first, and it is 0 otherwise in a fresh process.
        sessionCount = RecordCache.getInstance().sessionCount;
        deviceId = DeviceIdHelper.getInstance().getDeviceId();
        // Without a context, the context-based fields keep their earlier values, which are "" on a
        // first load.
        if (context == null) {
            return;
        }
        bundleId = context.getPackageName();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = id == null ? "" : id;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getTypeName gives the network kind, such as "WIFI" or "MOBILE"; no active network gives
        // "".
        networkType = info == null ? "" : info.getTypeName();
        connectionType = info == null ? "" : info.getSubtypeName();
        // The Wi-Fi service is taken from the application context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
        macAddress = wifiInfo == null || wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
    }

    public String getCpuAbi() {
        // The first entry is the device's preferred ABI; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getCarrierCode() {
        Context context = context();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty string when there is no context, no telephony service or no SIM operator value.
        return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
    }

    public String getRuntimeInfo() {
        return System.getProperty("java.vm.version", "");
    }

    public String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A four-byte address is IPv4, so the first non-loopback IPv4 address in
                    // enumeration order wins and IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no network interface
        }
        // No interfaces, only loopback or IPv6 addresses, or any exception during the scan all
        // give "".
        return "";
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSerial() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    /**
     * 需要 Google Play 服务，本机没有时为空串
     */
    public String getGoogleAdId() {
        return "";
    }

    public String getHashedDeviceId() {
        // Hex digest of the id that DeviceIdHelper.getDeviceId() returns.
        return HashUtils.digestHexString(getDeviceId());
    }

    public String getCachedDeviceId() {
        // Reads the helper's stored field without calling getDeviceId, and maps null to "".
        return DeviceIdHelper.getInstance().deviceId == null ? "" : DeviceIdHelper.getInstance().deviceId;
    }

    public String getCachedInstallChannel() {
        return ConfigManager.getInstance().getChannel();
    }

    public String getUserAgent() {
        // Value of the http.agent system property, or "" when it is unset.
        return System.getProperty("http.agent", "");
    }

    public String getEncodedParams() {
        return DeviceIdHelper.getInstance().getHashedIdSource();
    }

    public int getScreenDensity() {
        Context context = context();
        // densityDpi is dots per inch, for example 480 on an xxhdpi screen; 0 without a context.
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getDeviceId() {
        return DeviceIdHelper.getInstance().getDeviceId();
    }

    public long getBootTime() {
        // Wall-clock time minus the time since boot gives the boot moment in epoch milliseconds:
        // now 1,000,000 and elapsed 250,000 gives 750,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public long getMemorySize() {
        Context context = context();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // totalMem is total RAM in bytes; 0 when there is no context or no service.
        return memoryInfo.totalMem;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public String getOsBuild() {
        return Build.DISPLAY;
    }

    public int getLaunchCount() {
        return ConfigManager.getInstance().getLaunchCount();
    }
}
