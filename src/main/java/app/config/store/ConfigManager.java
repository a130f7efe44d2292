/*
 * Keeps two in-memory configuration maps, one for server settings and one for local settings, and
 * stores each as a JSON string in KvStore so the load methods can rebuild them later.
 * applyRemoteConfig merges keys into serverConfig and then persists it, while updateLocalConfig
 * replaces localConfig and then persists it. loadRemoteConfig and loadLocalConfig merge the stored
 * JSON back into memory. fetchRemoteConfig posts asynchronously and fills serverUrl and
 * configVersion from the reply. The remaining methods read counters and settings from KvStore,
 * build timing parameters, rename events for AnalyticsReporter, and gzip, gunzip or decipher byte
 * content, including one asset file.
 */
package app.config.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.umeng.commonsdk.UMConfigure;

import app.api.client.ApiClient;
import app.api.client.HttpClientManager;
import app.api.client.HttpResponse;
import app.analytics.session.AnalyticsReporter;
import app.security.StringDecryptor;
import app.device.util.CipherUtils;
import app.device.util.AssetUtils;
import app.device.util.HashUtils;
import app.device.util.KvStore;
import app.device.util.LogUtils;
import app.device.util.ServerClock;
import app.lifecycle.bootstrap.AppContext;
import app.lifecycle.bootstrap.Analytics2;
import app.sdk.data.local.state.StateHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class ConfigManager {

    /**
     * Set only inside the fetchRemoteConfig callback, so it stays empty until a reply containing
     * the expected nested object has been parsed.
     */
    public String serverUrl = "";
    public String configVersion = "";
    /**
     * applyRemoteConfig and loadRemoteConfig merge into this map key by key, so existing keys are
     * overwritten but never removed; values are whatever JSONObject.get returned (String, Number,
     * Boolean, nested JSONObject or JSONArray).
     */
    public HashMap<String, Object> serverConfig = new HashMap<>();
    /**
     * updateLocalConfig replaces the whole contents, whereas loadLocalConfig only adds or
     * overwrites keys.
     */
    public HashMap<String, Object> localConfig = new HashMap<>();

    /**
     * Created lazily by getInstance, and reached through it by the rest of the code.
     */
    public static ConfigManager instance;


    /**
     * Reads the GZIP stream in 1024-byte chunks into a growing buffer until read returns -1, so
     * input of any size is handled. The result is the decompressed bytes, or null when anything
     * before toByteArray throws (for example, input without a GZIP header).
     */
    public static byte[] gunzip(byte[] bytes) {
        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;

        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] result = null;
        try {
            // 解压缩
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            int readCount = 0;
            byte[] readBytes = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((readCount = gzipInputStream.read(readBytes, 0, 1024)) != -1) {
                byteArrayOutputStream.write(readBytes, 0, readCount);
            }
            result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
        } catch (Throwable e) {
            try {
                e.printStackTrace();
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 58), Base64DecryptUtils.decrypt(new byte[]{}, 125) + e);
            } catch (Throwable logError) {
                try {
                    if (byteArrayOutputStream != null)
                        byteArrayOutputStream.close();
                    if (gzipInputStream != null)
                        gzipInputStream.close();
                    if (byteArrayInputStream != null)
                        byteArrayInputStream.close();
                } catch (Throwable closeError) {
                    closeError.printStackTrace();
                    LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 139), HexDecryptUtils.decrypt(new byte[]{}, 44) + closeError);
                }
                throw logError;
            }
            try {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
                if (gzipInputStream != null)
                    gzipInputStream.close();
                if (byteArrayInputStream != null)
                    byteArrayInputStream.close();
            } catch (Throwable closeError) {
                closeError.printStackTrace();
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 210), Base64DecryptUtils.decrypt(new byte[]{}, 244) + closeError);
            }
            return result;
        }
        // The normal path closes the three streams in reverse order of creation; all of them are
        // non-null here because the try block finished.
        try {
            byteArrayOutputStream.close();
            gzipInputStream.close();
            byteArrayInputStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 105) + e);
        }
        return result;
    }

    // 单例模式
    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    // 生成时间相关的参数
    public HashMap<String, Object> buildTimeParams(String eventName, int eventDuration) {

        HashMap<String, Object> params = new HashMap<>();

        // 计算距离上一次活动经过的时间
        long disp = ServerClock.getInstance().currentTime().getTime() - AnalyticsReporter.getInstance().lastActiveTime;
        int t = (int) disp;
        if (t < 0)
            t = 0;
        params.put(HexDecryptUtils.decrypt(new byte[]{}, 244), t);

        // 未传入时长时按启动以来经过的秒数计算
        int secondTime = 0;
        // An eventDuration of 0 means no duration was passed, so elapsed seconds since
        // Analytics2.getStartTime are used, truncated by integer division: 12 500 ms gives 12.
        if (eventDuration == 0) {
            long tmp1 = ServerClock.getInstance().currentTime().getTime() - Analytics2.getStartTime();
            secondTime = (int) (tmp1 / 1000);
        } else {
            secondTime = eventDuration;
        }
        // For example, 55 seconds puts 40 under two keys plus a third key with a fixed value,
        // while exactly 40 goes to the else branch unchanged.
        if (secondTime > 40) { // 超过40秒时按40秒计
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 207), 40);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 26), 40);
            params.put(HexDecryptUtils.decrypt(new byte[]{}, 56), HexDecryptUtils.decrypt(new byte[]{}, 95));
        } else {
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 22), secondTime);
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 147), secondTime);
        }
        return params;
    }


    // 优先使用本地存储的值，为空时使用默认值
    public String getChannel() {
        // An empty stored string counts as missing, so the fallback is
        // StringDecryptor.decodedText.
        String ret = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 123), "");
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return StringDecryptor.decodedText;
    }

    // 读取assets中的文件内容
    public byte[] readAssetBytes(String fileName, Context context) {

        // Returns null when the asset does not exist or opening or reading it throws IOException.
        byte[] buffer = null;
        if (AssetUtils.existsInAssets(fileName, context)) {
            try {
                InputStream is = context.getAssets().open(fileName);
                // The buffer is sized from available() and filled by a single read, so the array
                // holds whatever that one read delivers.
                int size = is.available();
                buffer = new byte[size];
                is.read(buffer);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    /**
     * A null or empty map is ignored, so an empty map cannot clear the stored settings; otherwise
     * the map contents are replaced and written through saveLocalConfig. Any error is only logged.
     */
    public void updateLocalConfig(Map<String, Object> casual) {
        try {
            // 更新内存中的设置
            if (casual == null || casual.size() <= 0)
                return;

            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 79), HexDecryptUtils.decrypt(new byte[]{}, 103) + casual);
            if (this.localConfig != null) {
                this.localConfig.clear();
                this.localConfig.putAll(casual);
                // 存储设置到本地
                saveLocalConfig();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 113), HexDecryptUtils.decrypt(new byte[]{}, 151) + e);
        }
    }


    // 存储服务器配置信息到本地
    public void saveRemoteConfig() {
        // An empty map is not written, so the JSON saved earlier stays in KvStore. JSONObject(Map)
        // turns the map into one JSON string.
        if (this.serverConfig == null || this.serverConfig.size() <= 0)
            return;
        JSONObject jDebug = new JSONObject(this.serverConfig);
        KvStore.putString(HexDecryptUtils.decrypt(new byte[]{}, 113), jDebug.toString());
    }

    // 判断网络是否可用
    public boolean isNetworkAvailable(final Context context) {
        // Returns true only when an active network exists and reports isAvailable, and false when
        // there is no ConnectivityManager. If any call throws, the method falls through to return
        // true, so errors count as online.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 179));

            if (connectivityManager == null) {
                return false;
            } else {
                // 获取NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isAvailable();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 95) + e);
        }
        return true;
    }


    /**
     * synchronized on the instance so that two callers of this method cannot interleave the read,
     * add and write. A missing key starts at 0: a stored 4 with increment 3 stores and returns 7,
     * and a negative increment counts down.
     */
    public synchronized int incrementCounter(String key, int increment) {
        int currentValue = KvStore.getInt(key, 0);
        currentValue += increment;
        KvStore.putInt(key, currentValue);
        return currentValue;
    }

    public void touchSessionTime() {
        // Uses the device clock from System.currentTimeMillis, not ServerClock as buildTimeParams
        // does.
        StateHolder.getInstance().lastTime = System.currentTimeMillis();
    }

    /**
     * Returns the cached Umeng ZID from KvStore; if none is cached, asks UMConfigure and stores a
     * non-empty answer. An empty answer is not stored, so the next call asks again. If the Umeng
     * call throws, the empty cached value is returned.
     */
    public String getUmengDeviceId(Context ctx) {
        String umengZID = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 160), "");
        try {
            if (TextUtils.isEmpty(umengZID)) {
                // 本地没有时从友盟获取并保存
                umengZID = UMConfigure.getUmengZID(ctx);

                if (TextUtils.isEmpty(umengZID))
                    return "";

                KvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 156), umengZID);
                return umengZID;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return umengZID;
    }

    public int getUploadInterval() {
        // Defaults to 30 when nothing is stored.
        return KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 103), 30);
    }

    // 加载存储在本地的设置
    public void loadLocalConfig() {
        // Merges the stored JSON into localConfig without clearing it first, so keys absent from
        // storage remain. If parsing fails partway, keys already copied stay in memory and the
        // error is only logged.
        try {

            String tmp = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 169), "");
            if (!TextUtils.isEmpty(tmp)) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 149), HexDecryptUtils.decrypt(new byte[]{}, 136) + tmp);
                JSONObject jsonConfig = new JSONObject(tmp);
                Iterator iter = jsonConfig.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = jsonConfig.get(key);
                    this.localConfig.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 68), Base64DecryptUtils.decrypt(new byte[]{}, 127) + e);
        }
    }

    public String getStoredId() {
        // When nothing is stored, the value comes from az.cVbeyu and is not written back, so that
        // call is repeated each time.
        String sid = KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 90), "");
        if (TextUtils.isEmpty(sid)) {
            sid = az.cVbeyu(Base64DecryptUtils.decrypt(new byte[]{}, 252), HexDecryptUtils.decrypt(new byte[]{}, 103));
        }
        return sid;
    }

    // 加载存储在app中的配置信息
    public void loadRemoteConfig() {
        // Same merge as loadLocalConfig but into serverConfig: no clearing, and partial results
        // survive a parse error.
        try {
            String strConfig = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 109), "");
            if (!TextUtils.isEmpty(strConfig)) {
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 172), Base64DecryptUtils.decrypt(new byte[]{}, 140) + strConfig);
                JSONObject jsonConfig = new JSONObject(strConfig);
                Iterator iter = jsonConfig.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = jsonConfig.get(key);
                    this.serverConfig.put(key, value);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 220), Base64DecryptUtils.decrypt(new byte[]{}, 49) + e);
        }
    }

    /**
     * Writes directly to KvStore without the locking that incrementCounter uses.
     */
    public void putIntPref(String key, int value) {
        KvStore.putInt(key, value);
    }


    // 存储设置到本地
    public void saveLocalConfig() {
        // Skips an empty map, like saveRemoteConfig, so earlier stored settings are kept.
        if (this.localConfig == null || this.localConfig.size() <= 0)
            return;
        JSONObject jDebug = new JSONObject(this.localConfig);
        KvStore.putString(Base64DecryptUtils.decrypt(new byte[]{}, 29), jDebug.toString());
    }

    public int getSessionTimeout() {
        // Defaults to 60 when nothing is stored.
        return KvStore.getInt(HexDecryptUtils.decrypt(new byte[]{}, 69), 60);
    }

    public String getCachedValue() {
        // Returns an empty string when nothing is stored.
        return KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 121), "");
    }


    /**
     * Compresses the platform-default-charset bytes of content into a buffer pre-sized to the
     * uncompressed length, and returns null on IOException. new String(gunzip(gzipString(s)))
     * returns s when both steps use the same default charset. A null content throws before the try
     * block.
     */
    public byte[] gzipString(String content) {
        byte[] binary = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(content.getBytes().length);
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(content.getBytes());
            gzip.close();
            binary = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * Maps a known eventId to a fuller name through the chain of equals checks; an unmatched id
     * leaves eventFullName empty and the event is reported under eventId itself. A null eventId
     * throws, because equals is called on it.
     */
    public void reportEvent(String eventId, HashMap<String, String> rawParams) {

        HashMap<String, Object> params = new HashMap<>();
        String eventFullName = "";
        if (eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 214))) {
            eventFullName = HexDecryptUtils.decrypt(new byte[]{}, 49);
        } else if (eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 247))) {
            eventFullName = Base64DecryptUtils.decrypt(new byte[]{}, 71);
        } else if (eventId.equals(Base64DecryptUtils.decrypt(new byte[]{}, 198))) {
            eventFullName = HexDecryptUtils.decrypt(new byte[]{}, 211);
        } else if (eventId.equals(Base64DecryptUtils.decrypt(new byte[]{}, 125))) {
            eventFullName = HexDecryptUtils.decrypt(new byte[]{}, 81);
        } else if (eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 57))) {
            eventFullName = Base64DecryptUtils.decrypt(new byte[]{}, 234);
        } else if (eventId.equals(Base64DecryptUtils.decrypt(new byte[]{}, 150))) {
            eventFullName = Base64DecryptUtils.decrypt(new byte[]{}, 45);
        }
        // Copies rawParams into params, skipping one key. Values whose keys contain a given
        // substring become Integer when they parse: "12" becomes 12, while "abc" or "1.5" stay
        // strings.
        for (String key : rawParams.keySet()) {
            if (Base64DecryptUtils.decrypt(new byte[]{}, 0).equals(key)) {
                continue;
            }
            String value = rawParams.get(key);
            if (key.contains(Base64DecryptUtils.decrypt(new byte[]{}, 176)) && !TextUtils.isEmpty(value)) {
                try {
                    params.put(key, Integer.valueOf(value));
                } catch (Exception exp) {
                    params.put(key, value);
                }
            } else {
                params.put(key, value);
            }
        }

        // Three of the mapped ids also send an extra report whose name joins a rawParams value
        // with the full name. Every mapped id then sends one more report built from another
        // rawParams value, list_name and the full name. A missing rawParams entry is joined in as
        // the text "null".
        if (eventFullName.length() > 0) { // 使用映射后的事件名称上报
            if (eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 118)) || eventId.equals(Base64DecryptUtils.decrypt(new byte[]{}, 154)) || eventId.equals(HexDecryptUtils.decrypt(new byte[]{}, 115))) {
                AnalyticsReporter.getInstance().sendReport(Base64DecryptUtils.decrypt(new byte[]{}, 113) + rawParams.get(HexDecryptUtils.decrypt(new byte[]{}, 21)) + Base64DecryptUtils.decrypt(new byte[]{}, 110) + eventFullName, params);
            }

            String list_name = rawParams.get(Base64DecryptUtils.decrypt(new byte[]{}, 185));
            // list_name from rawParams is replaced by a fixed value when the full name contains
            // the given substring.
            if (eventFullName.contains(Base64DecryptUtils.decrypt(new byte[]{}, 0))) {
                list_name = HexDecryptUtils.decrypt(new byte[]{}, 55);
            }
            String eventStackTid = Base64DecryptUtils.decrypt(new byte[]{}, 76) + rawParams.get(HexDecryptUtils.decrypt(new byte[]{}, 114)) + HexDecryptUtils.decrypt(new byte[]{}, 127) + list_name + HexDecryptUtils.decrypt(new byte[]{}, 74) + eventFullName;
            AnalyticsReporter.getInstance().sendReport(eventStackTid, params);
        } else { // 使用eventID上报
            AnalyticsReporter.getInstance().sendReport(eventId, params);
        }
    }

    /**
     * Posts with a null body, and the callback runs later, so serverUrl and configVersion are not
     * yet updated when this method returns.
     */
    public void fetchRemoteConfig() {
        final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 62);
        String url = HexDecryptUtils.decrypt(new byte[]{}, 108);
        HttpClientManager.getInstance().postAsync(url, null, new ApiClient.ResponseCallback() {

            @Override
            public void onResponse(HttpResponse response) {
                // An empty body is logged and ignored, and the previous serverUrl and
                // configVersion are kept.
                if (!TextUtils.isEmpty(response.getBody())) {
                    try {
                        JSONObject appConfig = new JSONObject(response.getBody());

                        // getJSONObject throws when the nested object is missing, leaving both
                        // fields unchanged. Otherwise optString yields "" for an absent key.
                        // serverUrl comes from the nested object and configVersion from the top
                        // level.
                        JSONObject config = appConfig.getJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 222));
                        serverUrl = config.optString(Base64DecryptUtils.decrypt(new byte[]{}, 220));
                        configVersion = appConfig.optString(HexDecryptUtils.decrypt(new byte[]{}, 92));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 62), HexDecryptUtils.decrypt(new byte[]{}, 125) + e.getMessage());
                    }

                } else {
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 179), Base64DecryptUtils.decrypt(new byte[]{}, 61));
                    return;
                }
            }
        }, HexDecryptUtils.decrypt(new byte[]{}, 118));
    }

    /**
     * Reads the asset named by the hex digest of az.uqkLyHI, then gunzips it, makes a String with
     * the default charset and deciphers it with configKey. Returns "" when the asset is missing or
     * any step throws; a null from gunzip makes new String throw, so that case also ends as "".
     */
    public String loadAssetConfig(String configKey) {

        String configName = HashUtils.digestHexString(az.uqkLyHI());

        String assetConfigStr = "";

        try {
            byte[] assetData = readAssetBytes(configName, AppContext.getInstance().getContext());
            if (assetData != null) {

                byte[] unzipped = gunzip(assetData);

                String assetContent = new String(unzipped);

                assetConfigStr = CipherUtils.decryptBase64(assetContent, configKey);
            }
        } catch (
                Throwable e) {
            e.printStackTrace();
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 172), Base64DecryptUtils.decrypt(new byte[]{}, 181) + e);
        }
        return assetConfigStr;
    }


    public boolean isInitialized() {
        // Defaults to false when nothing is stored.
        return KvStore.getBoolean(HexDecryptUtils.decrypt(new byte[]{}, 211), false);
    }

    /**
     * Merges each parsed key into serverConfig and then calls saveRemoteConfig. That call also
     * runs for an empty rawConfig, which re-saves the current map. A parse error skips the save,
     * but keys merged before the error stay in memory.
     */
    public void applyRemoteConfig(String rawConfig) {

        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 84), HexDecryptUtils.decrypt(new byte[]{}, 167) + rawConfig);
        try {

            if (!TextUtils.isEmpty(rawConfig)) {

                JSONObject jsonConfig = new JSONObject(rawConfig);
                Iterator iter = jsonConfig.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object value = jsonConfig.get(key);
                    this.serverConfig.put(key, value);
                    LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 88), Base64DecryptUtils.decrypt(new byte[]{}, 82) + key + HexDecryptUtils.decrypt(new byte[]{}, 155) + value);
                }

            }

            saveRemoteConfig();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 101), Base64DecryptUtils.decrypt(new byte[]{}, 169) + e);
        }
    }

    public int getLaunchCount() {
        // Defaults to 1 when nothing is stored.
        return KvStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 3), 1);
    }
}
