/*
 * Picks one per-device launch configuration from a JSON array kept in SDK settings, or from a
 * built-in Base64 fallback, and uses it to gate features by bit flags and to build an Intent that
 * opens a target inside a listed package. loadConfig scans the array and stores the first entry
 * whose manufacturer list matches Build.MANUFACTURER, ignoring case, in the shared launchConfig
 * field. hasFlag and isFlagExact load that config lazily on first use. buildLaunchIntent relies on
 * hasFlag having loaded it, then tries each package in order and returns the first Intent the
 * PackageManager can resolve.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.common.CommonConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchConfigHelper {
    /**
     * Tag used when logging JSON parse failures in loadConfig.
     */
    public static final String logTag = HexDecryptUtils.decrypt(new byte[]{}, 111);
    /**
     * Null until loadConfig finds a matching entry and never reset afterwards; volatile so a
     * config stored on one thread is visible to others.
     */
    public static volatile LaunchConfig launchConfig;

    /**
     * Returns null when target is empty, when the config shares no bit with flag, or when no
     * listed package can handle the built URI. Example: with packages {"a","b"} and no matching
     * activity in "a", the Intent for "b" is returned.
     */
    public static Intent buildLaunchIntent(Context context, String target, long flag) {
        Object[] logArgs;
        if (TextUtils.isEmpty(target) || !hasFlag(flag)) {
            return null;
        }
        // launchConfig is non-null here, because hasFlag returns true only after seeing it
        // non-null and nothing sets it back to null.
        String[] packages = launchConfig.packages;
        String uriTemplate = launchConfig.uriTemplate;
        logArgs = new Object[]{packages, uriTemplate};
        Logger.logFormat(Base64DecryptUtils.decrypt(new byte[]{}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 32), logArgs);
        if (packages != null) {
            for (String packageName : packages) {
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(uriTemplate)) {
                    // The target is inserted through String.format at the template's format
                    // specifier; FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a
                    // non-Activity context.
                    Intent resolveIntent = resolveIntent(context, new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 236), Uri.parse(String.format(uriTemplate, target))).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    if (resolveIntent != null) {
                        return resolveIntent;
                    }
                }
            }
        }
        return null;
    }

    public static long getAllFlags() {
        // Mask with the low four bits set (1|2|4|8), which includes the values tested by
        // isModeFour and isModeEight.
        return 15L;
    }

    // True when the device's config shares at least one bit with the given flag.
    public static boolean hasFlag(long flag) {
        // Zero or negative flags return false without loading the config. Example: flag 4 against
        // config flags 12 gives 4 & 12 = 4, so true.
        if (flag > 0L) {
            if (launchConfig == null) {
                loadConfig();
            }
            if (launchConfig != null && (flag & launchConfig.flags) > 0L) {
                return true;
            }
        }
        return false;
    }

    // True when the device's config flags equal the given flag exactly.
    public static boolean isFlagExact(long flag) {
        // Unlike hasFlag, config flags 12 fail for flag 4 here, because 12 != 4.
        if (flag > 0L) {
            if (launchConfig == null) {
                loadConfig();
            }
            if (launchConfig != null && launchConfig.flags == flag) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModeEight() {
        return isFlagExact(8L);
    }

    public static void loadConfig() {
        String configJson = SdkContext.getInstance().getSettings().getString(HexDecryptUtils.decrypt(new byte[]{}, 45));
        if (TextUtils.isEmpty(configJson)) {
            // Used only when settings hold no value; if parsing then fails, the error is logged
            // and launchConfig stays null.
            byte[] decoded = Base64.decode(Base64DecryptUtils.decrypt(new byte[]{}, 26), Base64.DEFAULT);
            if (decoded != null) {
                configJson = new String(decoded, CommonConstants.CHARSET);
            }
        }
        try {
            JSONArray array = new JSONArray(configJson);
            int length = array.length();
            int i = 0;
            while (i < length) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    LaunchConfig config = new LaunchConfig();
                    config.manufacturers = item.optString(Base64DecryptUtils.decrypt(new byte[]{}, 50));
                    // optString returns "" for a missing key, so packages becomes a single empty
                    // entry, which buildLaunchIntent skips.
                    String packageList = item.optString(Base64DecryptUtils.decrypt(new byte[]{}, 182));
                    if (packageList != null) {
                        config.packages = packageList.split(Base64DecryptUtils.decrypt(new byte[]{}, 199));
                    }
                    config.uriTemplate = item.optString(HexDecryptUtils.decrypt(new byte[]{}, 154), Base64DecryptUtils.decrypt(new byte[]{}, 5));
                    // A missing key gives 0, which makes hasFlag false for every flag.
                    config.flags = item.optLong(HexDecryptUtils.decrypt(new byte[]{}, 202));
                    // Entries without a manufacturer list are never chosen. The first match
                    // returns at once, so later entries are not read. With no match, each later
                    // hasFlag call reads and parses the settings again.
                    if (!TextUtils.isEmpty(config.manufacturers)) {
                        String[] names = config.manufacturers.split(HexDecryptUtils.decrypt(new byte[]{}, 1));
                        if (names.length > 0) {
                            for (String name : names) {
                                if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(Build.MANUFACTURER)) {
                                    launchConfig = config;
                                    return;
                                }
                            }
                        }
                    }
                }
                i++;
            }
        } catch (JSONException e) {
            Logger.log(logTag, e.getMessage());
        }
    }

    public static boolean isModeFour() {
        return isFlagExact(4L);
    }

    public static Intent resolveIntent(Context context, Intent intent) {
        // Only checks that some activity accepts the Intent under MATCH_DEFAULT_ONLY and returns
        // the same Intent or null; nothing is started here.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null ? null : intent;
    }

    /**
     * Filled only by loadConfig. buildLaunchIntent reads packages and uriTemplate, while hasFlag
     * and isFlagExact read flags.
     */
    public static class LaunchConfig {
        public long flags;
        public String manufacturers;
        public String[] packages;
        public String uriTemplate;

        public LaunchConfig() {
        }
    }
}
