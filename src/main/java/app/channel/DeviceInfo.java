/*
 * Gathers device, display, package and locale facts for the rest of the app through static helpers
 * that mostly catch exceptions and return null, an empty string, -1 or false instead of throwing.
 * Device identifiers are cached in volatile static fields and persisted in the PrefsStore built
 * lazily by getPrefStore, so later calls skip the system lookup. getDeviceId hashes the value from
 * getImei, and getUniqueId hashes the MAC from getWifiMacAddress, which uses getMacAddress2 on
 * Android M and later. Screen extents are computed once and cached. Several property readers
 * delegate to ReflectStringInvoker with a default value.
 */
package app.channel;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.FileProvider;

import app.lifecycle.bootstrap.AppContext;
import app.device.StringUtils2;
import app.device.AppLogger;
import app.device.util.ApkInstaller;
import app.device.Md5Utils;
import app.device.PrefsStore;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

@SuppressLint({"MissingPermission", "HardwareIds", "WifiManagerPotentialLeak"})
public final class DeviceInfo {

    // Shorter side of the real display in pixels; 0 means not yet computed, so getScreenMinPixels
    // keeps recomputing while it stays 0.
    public static volatile int screenMinPixels = 0;

    public static volatile int screenMaxPixels = 0;

    // Filled by getUniqueId from storage or from the MAC hash; it stays empty when neither is
    // available, so the lookup repeats on the next call.
    public static volatile String uniqueId;
    // Filled by getImei; an empty value makes the next call retry storage and then the telephony
    // service.
    public static volatile String imei;

    // Must be volatile for the double-checked locking in getPrefStore, so other threads see a
    // fully constructed store.
    public static volatile PrefsStore prefStore;

    // Empty until getUserAgent succeeds; an empty value makes it query WebView again.
    public static String userAgent = "";

    // Double-checked locking: the outer null check skips the lock once the store exists, and the
    // inner one stops two threads that both saw null from each building a store.
    public static PrefsStore getPrefStore() {
        if (prefStore == null) {
            synchronized (DeviceInfo.class) {
                if (prefStore == null) {
                    prefStore = new PrefsStore(Base64DecryptUtils.decrypt(new byte[]{}, 105));
                }
            }
        }
        return prefStore;
    }

    // A null context or any failure yields null instead of an exception.
    public static String getPackageName(Context context) {
        String result = null;
        try {
            result = context.getPackageName();
        } catch (Exception ignore) {
        }
        return result;
    }

    // Prefers the application context so callers don't keep a shorter-lived context alive;
    // otherwise returns the given context, which may be null.
    public static Context getAppContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            return context.getApplicationContext();
        } else {
            return context;
        }
    }

    // A thread with no looper gets null from myLooper, so it counts as not main.
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // True when the current UI mode has the night flag set.
    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    // Returns true only when the package has a launch intent and startActivity does not throw; a
    // missing launch intent returns false without logging, while thrown exceptions are logged.
    public static boolean launchApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception exp) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 158), HexDecryptUtils.decrypt(new byte[]{}, 141), exp);
        }
        return false;
    }

    // True when a process of this package runs with importance 400 (background).
    public static boolean isAppInBackground(Application application) {
        // The service is cast to ActivityManager; a null manager or an empty process list yields
        // false.
        ActivityManager am = (ActivityManager) application.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 254));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null || procInfos.size() <= 0) return false;

        // Only a process whose name equals the package name can match, so a secondary process
        // named like "pkg:remote" is ignored, and only an exact importance of 400 counts, so
        // foreground (100) returns false.
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess == null) {
                continue;
            }

            String processName = appProcess.processName;
            if (!TextUtils.isEmpty(processName) && TextUtils.equals(processName, application.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                return true;
            }
        }
        return false;
    }

    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest int: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero, so they do not round
        // the same way.
        return (int) (dpValue * (density) + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dpToPx: 100px at density 3 gives 33.33 + 0.5 = 33.83, truncated to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static float getDensity(Context context) {
        // -1 is the sentinel returned when the metrics can't be read; callers should check it
        // before dividing by it.
        float density = -1F;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception exp) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 32), HexDecryptUtils.decrypt(new byte[]{}, 139), exp);
        }
        return density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // On KitKat and later the real metrics include the system bars; older versions use resource
    // metrics, which may leave them out. Two threads arriving while the field is 0 may both
    // compute it.
    public static int getScreenMinPixels(Context ctx) {
        if (screenMinPixels == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics model = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) ctx.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 132));
                windowManager.getDefaultDisplay().getRealMetrics(model);
                // Taking the min of both axes gives the short side in either orientation:
                // 1080x2400 or 2400x1080 both give 1080.
                screenMinPixels = Math.min(model.heightPixels, model.widthPixels);
            } else {
                screenMinPixels = Math.min(ctx.getResources().getDisplayMetrics().widthPixels, ctx.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return screenMinPixels;
    }

    public static int getScreenMaxPixels(Context ctx) {
        if (screenMaxPixels == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DisplayMetrics model = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) ctx.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 152));
                windowManager.getDefaultDisplay().getRealMetrics(model);
                // Taking the max of both axes gives the long side in either orientation: 1080x2400
                // gives 2400.
                screenMaxPixels = Math.max(model.heightPixels, model.widthPixels);
            } else {
                screenMaxPixels = Math.max(ctx.getResources().getDisplayMetrics().widthPixels, ctx.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return screenMaxPixels;
    }

    // Returns -1 when the package is not found and -2 when it is installed but disabled, so
    // callers can tell these cases apart from a real version code.
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pinfo = getPackageInfo3(context, packageName, 0);
        if (pinfo == null) {
            return -1;
        }
        if (!pinfo.applicationInfo.enabled) {
            return -2;
        }
        return pinfo.versionCode;
    }

    // Null when the package is not found; unlike getVersionCode, a disabled package still reports
    // its name.
    public static String getVersionName(Context context, String packageName) {
        PackageInfo pinfo = getPackageInfo3(context, packageName, 0);
        if (pinfo == null) return null;
        return pinfo.versionName;
    }

    public static String getVersionNameOfSelf(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    // NameNotFoundException and any other failure, including a null context, become a null result;
    // the flag is passed to getPackageInfo unchanged.
    public static PackageInfo getPackageInfo3(Context context, String packageName, int flag) {
        PackageInfo pinfo = null;
        try {
            PackageManager pManager = context.getPackageManager();
            pinfo = pManager.getPackageInfo(packageName, flag);
        } catch (Exception exp) {
        }
        return pinfo;
    }

    public static int getVersionCodeOfSelf(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    // MD5 of the IMEI, or null when no IMEI is available.
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return Md5Utils.md5Hex(imei);
        }
        return null;
    }

    // Returns the MD5 hex of a Settings.Secure entry, or an empty string if reading or hashing
    // throws.
    public static String getSecureSettingMd5(Context context) {

        try {
            ContentResolver cr = context.getContentResolver();
            String settingValue = Settings.Secure.getString(cr, Base64DecryptUtils.decrypt(new byte[]{}, 102));
            return Md5Utils.md5Hex(settingValue);
        } catch (Exception exp) {
        }
        return "";
    }

    // Lookup order is the cached field, then the stored value, then an MD5 of the Wi-Fi MAC, which
    // is written back to storage; without a MAC the empty value is returned as is.
    public static String getUniqueId(Context context) {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getPrefStore().getString(Base64DecryptUtils.decrypt(new byte[]{}, 121), null);

            if (TextUtils.isEmpty(uniqueId)) {
                String wifiMac = getWifiMacAddress(context);
                if (!TextUtils.isEmpty(wifiMac)) {
                    uniqueId = Md5Utils.md5Hex(wifiMac);
                    getPrefStore().putString(HexDecryptUtils.decrypt(new byte[]{}, 14), uniqueId);
                }
            }
        }
        // Logs on every call, including when the cached value is returned.
        AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 90) + uniqueId);
        return uniqueId;
    }

    // Any failure, such as a missing WifiManager or connection info, leaves the result null.
    public static String getWifiMacAddress(Context context) {
        String wifiMac = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                wifiMac = getMacAddress2();
            } else {
                //Android 6.0 之前(不包括6.0)使用
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 60));
                WifiInfo info = wifiMgr.getConnectionInfo();
                wifiMac = info.getMacAddress();
            }
        } catch (Exception exp) {
        }
        return wifiMac;
    }

    // Walks the network interfaces for the one whose name equals the looked-up name, formats each
    // hardware-address byte and joins the results, then deletes the final character of the built
    // string, stopping at the first match with a non-empty address.
    public static String getMacAddress2() {
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            // No interfaces at all gives null.
            if (enumeration == null) return macAddress;

            String interfaceName = Base64DecryptUtils.decrypt(new byte[]{}, 226);
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                if (nif != null && TextUtils.equals(interfaceName, nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // A matching interface with a null or empty hardware address is skipped and
                    // the scan goes on.
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder res1 = new StringBuilder();
                        for (byte b : macBytes) {
                            res1.append(String.format(Base64DecryptUtils.decrypt(new byte[]{}, 146), b));
                        }

                        int len = res1.length();
                        if (len > 0) {
                            res1.deleteCharAt(len - 1);
                        }
                        macAddress = res1.toString();
                        break;
                    }
                }
            }
        } catch (Exception exp) {
        }
        return macAddress;
    }

    // Tries a stored value, then a reflective lookup (Android N+), then the default locale's country.
    public static String getCountryCode() {
        // The first source is ReflectStringInvoker with an empty-string default; the later steps
        // run only when it comes back empty.
        String countryCode = ReflectStringInvoker.callStatic(Base64DecryptUtils.decrypt(new byte[]{}, 76), "");
        try {
            if (TextUtils.isEmpty(countryCode)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String name = HexDecryptUtils.decrypt(new byte[]{}, 71);
                    Class clazz = Class.forName(name);
                    Method method = clazz.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 41));
                    // The reflective chain calls a no-argument static method, then a size method
                    // on the result, then an int-taking getter with index 0, then a no-argument
                    // method on that item, and only a String result is used. Any failure jumps to
                    // the catch, which also skips the locale fallback below, so the value from the
                    // first lookup is returned.
                    Object listObject = method.invoke(null);

                    Class listClass = listObject.getClass();
                    Method sizeMethod = listClass.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 83));
                    Object sizeObject = sizeMethod.invoke(listObject);
                    if (sizeObject instanceof Integer) {
                        int size = (Integer) sizeObject;
                        // The size check keeps the getter from being called with index 0 on an
                        // empty list.
                        if (size > 0) {
                            Class listClassAgain = listObject.getClass();
                            Method itemMethod = listClassAgain.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 194), int.class);
                            Object firstItem = itemMethod.invoke(listObject, 0);
                            Class itemClass = firstItem.getClass();
                            Method valueMethod = itemClass.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 27));
                            Object valueObject = valueMethod.invoke(firstItem);
                            if (valueObject instanceof String) {
                                countryCode = (String) valueObject;
                            }
                        }
                    }
                }
            }

            // Reached only if the reflective steps did not throw; it covers both an empty result
            // and API levels below N.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = Locale.getDefault().getCountry();
            }
        } catch (Exception exp) {
        }
        return countryCode;
    }

    // Returns whatever ReflectStringInvoker gives for its lookup, with an empty-string default.
    public static String getSystemProperty() {
        return ReflectStringInvoker.callStatic(HexDecryptUtils.decrypt(new byte[]{}, 228), "");
    }

    public static String getPropertyOrDefault() {
        // Unlike the neighbouring readers, this one passes a non-empty fallback as the default.
        return ReflectStringInvoker.callStatic(Base64DecryptUtils.decrypt(new byte[]{}, 144), Base64DecryptUtils.decrypt(new byte[]{}, 3));
    }

    public static String lookupProperty() {
        return ReflectStringInvoker.callStatic(Base64DecryptUtils.decrypt(new byte[]{}, 185), "");
    }

    public static String readProperty() {
        return ReflectStringInvoker.callStatic(HexDecryptUtils.decrypt(new byte[]{}, 156), "");
    }

    public static String getLanguage2() {
        String language = ReflectStringInvoker.callStatic(HexDecryptUtils.decrypt(new byte[]{}, 67), "");
        // Falls back to the default locale's language when the lookup is empty.
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    // Same order as getUniqueId: cached field, then storage, then the system. It returns null
    // before touching the system when the context is null or hasPhoneStatePermission is false, and
    // only a non-empty IMEI is written back; exceptions from the telephony call are swallowed.
    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            PrefsStore store = getPrefStore();
            imei = store.getString(Base64DecryptUtils.decrypt(new byte[]{}, 169), null);
            if (TextUtils.isEmpty(imei)) {
                try {
                    if (context == null || !hasPhoneStatePermission(context)) {
                        return null;
                    }
                    // The service is cast to TelephonyManager; a null manager leaves imei
                    // unchanged.
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 152));
                    if (tm != null) {
                        imei = tm.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(imei)) {
                        store.putString(HexDecryptUtils.decrypt(new byte[]{}, 49), imei);
                    }
                } catch (Exception e) {
                }
            }
        }
        return imei;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        // Above API level P this returns false without any check, so getImei relies only on the
        // stored value there. On P itself, a different permission is checked when the looked-up
        // value matches; otherwise P and earlier share one check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            int myVersion = Build.VERSION.SDK_INT;
            if (myVersion == Build.VERSION_CODES.P) {
                String prefix = ReflectStringInvoker.callStaticDefault(HexDecryptUtils.decrypt(new byte[]{}, 87));
                if (HexDecryptUtils.decrypt(new byte[]{}, 197).equals(prefix)) {
                    // Passing this process's own pid and uid makes checkPermission report the
                    // app's own grant.
                    return ((context.checkPermission(HexDecryptUtils.decrypt(new byte[]{}, 97), android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED));
                }
            }
            return ((context.checkPermission(HexDecryptUtils.decrypt(new byte[]{}, 15), android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED));
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pi = getPackageInfo3(context, packageName, 0);
        // Installed means getPackageInfo succeeded with non-null applicationInfo; a disabled
        // package still counts.
        return pi != null && pi.applicationInfo != null;
    }

    // Hands the downloaded APK at the given path to the package installer.
    public static void installApk(Context context, String path) {
        ApkInstaller.installApk(context, new File(path));
    }

    // Starts an activity for the file at the given path; uses a FileProvider uri on Android N+.
    public static void openFileWithIntent(Context context, String path) {
        // Exceptions such as ActivityNotFoundException from startActivity are logged at debug
        // level instead of being thrown.
        try {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 162), Base64DecryptUtils.decrypt(new byte[]{}, 172));
            Intent intent = new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 11));
            // From N onward, passing a file uri to another app throws FileUriExposedException, so
            // a FileProvider content uri is built with the package name plus a suffix as its
            // authority, and the read-grant flag lets the receiver open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + Base64DecryptUtils.decrypt(new byte[]{}, 3), new File(path));
                    intent.setDataAndType(uri, Base64DecryptUtils.decrypt(new byte[]{}, 114));
                } catch (Exception exp) {
                    // If the uri can't be built, the method logs and returns without starting any
                    // activity.
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 76), exp);
                    return;
                }
            } else {
                // Before N a plain file uri is used; NEW_TASK lets a non-activity context start
                // the activity.
                intent.setDataAndType(Uri.fromFile(new File(path)), Base64DecryptUtils.decrypt(new byte[]{}, 101));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception exp) {
            AppLogger.debugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 122), HexDecryptUtils.decrypt(new byte[]{}, 24), exp);
        }
    }

    public static String getOsVersion(Context context) {
        // The context is unused; the result is the platform release string.
        return Build.VERSION.RELEASE;
    }

    public static String getBuildIncremental() {
        // Falls back to a fixed value when INCREMENTAL is empty.
        return TextUtils.isEmpty(Build.VERSION.INCREMENTAL) ? HexDecryptUtils.decrypt(new byte[]{}, 47) : Build.VERSION.INCREMENTAL;
    }

    // Returns one of two labels depending on whether either of two properties is present.
    public static String getPropertyLabel() {
        AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 198), new Object[0]);
        AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 40), new Object[0]);
        // Either lookup returning non-null selects the first label; the second label is returned
        // only when both are null.
        if (ReflectStringInvoker.callStaticDefault(HexDecryptUtils.decrypt(new byte[]{}, 212)) != null || ReflectStringInvoker.callStaticDefault(Base64DecryptUtils.decrypt(new byte[]{}, 128)) != null)
            return Base64DecryptUtils.decrypt(new byte[]{}, 31);
        else
            return HexDecryptUtils.decrypt(new byte[]{}, 203);
    }

    public static String getLocale() {
        // Locale.toString gives forms such as "en_US".
        if (Locale.getDefault() != null)
            return Locale.getDefault().toString();
        return "";
    }

    public static String getUserAgent() {
        if (StringUtils2.isNotEmpty(userAgent)) {
            return userAgent;
        }
        // A thread with no looper gets one prepared, since WebView work expects a looper thread;
        // the looper stays attached to that thread afterwards.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            // From JELLY_BEAN_MR1 the default user agent is read without creating a WebView; older
            // versions build a WebView to read it. Both use the AppContext singleton's context,
            // and a failure leaves userAgent empty so the next call retries.
            userAgent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? WebSettings.getDefaultUserAgent(AppContext.getInstance().getContext()) : new WebView(AppContext.getInstance().getContext()).getSettings().getUserAgentString();
        } catch (Exception ignored) {
        }
        return userAgent;
    }

}
