/*
 * Fetches remote configuration and caches it in preferences. start hands a ConfigUpdateTask to
 * AsyncExecutor. checkAndFetch fetches only when isStale finds the cached copy missing or its
 * next-update time out of range, while fetchNow skips that check. fetchConfig posts device and app
 * parameters to the URL from CloudConfig and passes the reply to saveConfig, which stores the data
 * object, updates CloudConfig from its header and schedules the next fetch. getIntervals turns
 * level/period pairs from the stored config into the shared intervalMap and falls back to fixed
 * defaults.
 */
package com.xiaomi.onetrack.storage;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.AsyncExecutor;
import com.xiaomi.onetrack.util.CloudConfig;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsUtil;
import com.xiaomi.onetrack.util.oaid.OaidManager;
import com.xiaomi.onetrack.core.ContextProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置拉取器
 */
public class ConfigFetcher {
    private static final String tag = HexDecryptUtils.decrypt(new byte[]{}, 31);
    public static final String configKey = Base64DecryptUtils.decrypt(new byte[]{}, 39);
    private static final String sessionKey = Base64DecryptUtils.decrypt(new byte[]{}, 21);
    private static final String deviceKey = HexDecryptUtils.decrypt(new byte[]{}, 207);
    private static final String versionKey = Base64DecryptUtils.decrypt(new byte[]{}, 242);

    /**
     * Upper bound on how far ahead a stored next-update time may lie. isStale treats a value more
     * than two days from now as invalid and fetches again, as happens when the device clock is set
     * back.
     */
    private static final long ttlMillis = 2L * 86400000L; // TTL: 2天

    /**
     * Filled lazily by getIntervals from the stored config. Nothing in this class clears it, so
     * once it holds entries, a later saveConfig does not change what this process returns.
     */
    private static ConcurrentHashMap<Integer, Integer> intervalMap = new ConcurrentHashMap<Integer, Integer>();

    public static void start() {
        AsyncExecutor.execute(new ConfigUpdateTask());
    }

    public static void checkAndFetch() {
        if (isStale()) {
            fetchConfig();
        } else {
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 231), Base64DecryptUtils.decrypt(new byte[]{}, 72));
        }
    }

    /**
     * Returns the shared map itself rather than a copy. A pair is cached only when both its level
     * and its period are above zero.
     */
    public static Map<Integer, Integer> getIntervals() {
        try {
            if (!intervalMap.isEmpty()) {
                return intervalMap;
            }
            String data = PrefsUtil.getConfig();
            if (!TextUtils.isEmpty(data)) {
                // If the array key is absent, optJSONArray gives null and array.length() throws.
                // The catch below logs that error and the method falls back to the defaults.
                JSONArray array = new JSONObject(data).optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 155));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int level = object.optInt(HexDecryptUtils.decrypt(new byte[]{}, 149));
                    int period = object.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 251));
                    if (level > 0 && period > 0) {
                        intervalMap.put(level, period);
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 106), HexDecryptUtils.decrypt(new byte[]{}, 100) + e.toString());
        }
        // If nothing valid was cached, a fresh default map is returned and intervalMap stays
        // empty, so the next call parses the stored config again.
        return intervalMap.isEmpty() ? defaultIntervals() : intervalMap;
    }

    public static void fetchNow() {
        fetchConfig();
    }

    /**
     * Returns false while offline, so no fetch is tried, and true when nothing is stored yet.
     * Otherwise it is true when the next-update time has passed or lies more than ttlMillis ahead.
     * Example: a stored time three days from now gives a difference above two days, so it returns
     * true.
     */
    private static boolean isStale() {
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.warn(Base64DecryptUtils.decrypt(new byte[]{}, 178), Base64DecryptUtils.decrypt(new byte[]{}, 8));
            return false;
        }
        if (TextUtils.isEmpty(PrefsUtil.getConfig())) {
            return true;
        }
        long nextUpdate = PrefsUtil.getNextUpdateTime();
        if (nextUpdate < System.currentTimeMillis() || nextUpdate - System.currentTimeMillis() > ttlMillis) {
            return true;
        }
        return false;
    }

    /**
     * Returns without a request when EnvInfo.isBlocked reports true. Only IOException is caught,
     * so other runtime exceptions from the parameter getters or the post reach the caller.
     */
    private static void fetchConfig() {
        if (EnvInfo.isBlocked(HexDecryptUtils.decrypt(new byte[]{}, 61))) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            Context ctx = ContextProvider.getContext();
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 69), OaidManager.getInstance().getOaid(ctx));
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 113), EnvInfo.getOsVersion());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 244), EnvInfo.getModel());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 255), EnvInfo.isInternational() ? Base64DecryptUtils.decrypt(new byte[]{}, 188) : HexDecryptUtils.decrypt(new byte[]{}, 183));
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 77), HexDecryptUtils.decrypt(new byte[]{}, 39));
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 79), ContextProvider.getPackageName());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 21), EnvInfo.getRegion());
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 243), DeviceUtil.getDeviceId());
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 204), EnvInfo.getAndroidVersion());
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 238), Base64DecryptUtils.decrypt(new byte[]{}, 71));
            String url = CloudConfig.getInstance().getConfigUrl();
            // The reply goes to saveConfig whatever its content. Empty replies, and replies whose
            // status field is nonzero, leave the stored config and the next-update time untouched.
            String response = HttpHelper.post(url, params, true);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 240), Base64DecryptUtils.decrypt(new byte[]{}, 77) + url + HexDecryptUtils.decrypt(new byte[]{}, 81) + response);
            saveConfig(response);
        } catch (IOException e) {
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 174) + e.toString());
        }
    }

    /**
     * Fallback used while no valid intervals are cached. A new map is built on each call, so
     * editing a returned map has no effect on later results.
     */
    private static HashMap<Integer, Integer> defaultIntervals() {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(1, 1000);
        map.put(2, 15000);
        map.put(3, 900000);
        return map;
    }

    /**
     * optInt turns a missing status into 0, so a reply without that field counts as success. If
     * status is 0 but there is no data object, the old config and version are kept, yet the
     * next-update time still moves forward.
     */
    private static void saveConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(configStr);
            int status = root.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 161));
            // The next update is set to now plus one day plus a random offset in [0, one day), so
            // 1 to 2 days ahead. That always lies within ttlMillis, so isStale waits for it to
            // pass rather than rejecting it as too far ahead.
            if (status == 0) {
                String version = root.optString(HexDecryptUtils.decrypt(new byte[]{}, 87));
                JSONObject data = root.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 21));
                if (data != null) {
                    JSONObject header = data.optJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 170));
                    if (header != null) {
                        CloudConfig.getInstance().update(header);
                    }
                    PrefsUtil.setConfig(data.toString());
                    PrefsUtil.setConfigVersion(version);
                }
                // 下次更新时间：1 天后再加上最多 1 天的随机偏移
                PrefsUtil.setNextUpdateTime(System.currentTimeMillis() + 86400000L + new Random().nextInt(86400000));
            }
        } catch (JSONException e) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 152), HexDecryptUtils.decrypt(new byte[]{}, 60) + e.toString());
        }
    }
}
