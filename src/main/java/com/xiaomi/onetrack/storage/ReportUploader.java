/*
 * Fetches cloud configuration entries by name from a remote endpoint and stores the results
 * through ConfigManager. A request starts at upload, at uploadItem (which first checks the network
 * and the stored entry's expiry), or at submitItem on AsyncExecutor. sendRequest posts device and
 * app parameters plus a payload of the names and their local values, then hands the reply to
 * parseResponse. On a zero status code each name gets a 30-minute window in sLastRequestTimes, and
 * each returned object is stored according to its weight and mode. Requested names the reply
 * leaves out are saved with flag value 100, and all entries stored from one reply share a single
 * expiry between one and two days ahead.
 */
package com.xiaomi.onetrack.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.AsyncExecutor;
import com.xiaomi.onetrack.util.CloudConfig;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUploader {
    /**
     * Set while sendRequest is between its compareAndSet and its finally block, so a call that
     * finds it already true returns without sending anything.
     */
    private static AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Maps a requested name to the time after which a new request is allowed again; markThrottled
     * sets it to now plus 1800000 ms after a zero status code.
     */
    private static ConcurrentHashMap<String, Long> sLastRequestTimes = new ConcurrentHashMap<>();
    /**
     * Built on the main looper; the UploadTask argument is null here and is ignored by the
     * constructor it reaches.
     */
    private static ResponseHandler sHandler = new ResponseHandler(Looper.getMainLooper(), null);
    /**
     * 1800000 ms is 30 minutes, the window written into sLastRequestTimes.
     */
    private static final long THROTTLE_MS = 1800000L;
    /**
     * 172800000 ms is two days, the furthest ahead a stored timestamp may be before isCacheExpired
     * treats it as stale.
     */
    private static final long CACHE_EXPIRY_MS = 172800000L;
    private static final int MODE_SKIP = 0;
    private static final int MODE_PARTIAL = 1;
    private static final int MODE_REPLACE = 2;
    /**
     * 100 is also the fallback that parseWeight and saveAll use for the flags field.
     */
    private static final int MAX_WEIGHT = 100;
    private static ConcurrentHashMap<String, Boolean> sReportedFlags = new ConcurrentHashMap<>();
    private static final String CONFIG_TAG = HexDecryptUtils.decrypt(new byte[]{}, 78);
    private static final int DEFAULT_FLAG = 0;
    public static final String CONFIG_KEY = HexDecryptUtils.decrypt(new byte[]{}, 24);
    public static final String CONFIG_NAME = Base64DecryptUtils.decrypt(new byte[]{}, 99);
    public static final String CONFIG_VALUE = Base64DecryptUtils.decrypt(new byte[]{}, 30);
    public static final String SOURCE_KEY = HexDecryptUtils.decrypt(new byte[]{}, 63);
    public static final String TYPE_KEY = HexDecryptUtils.decrypt(new byte[]{}, 20);
    public static final String VERSION_KEY = Base64DecryptUtils.decrypt(new byte[]{}, 135);
    public static final String ID_KEY = HexDecryptUtils.decrypt(new byte[]{}, 178);
    private static final String REQUEST_KEY = Base64DecryptUtils.decrypt(new byte[]{}, 204);
    private static final String RESPONSE_KEY = Base64DecryptUtils.decrypt(new byte[]{}, 38);
    private static final String ERROR_KEY = Base64DecryptUtils.decrypt(new byte[]{}, 195);
    public static final String STATUS_KEY = HexDecryptUtils.decrypt(new byte[]{}, 226);
    private static final String DATA_KEY = Base64DecryptUtils.decrypt(new byte[]{}, 37);
    private static final String ITEMS_KEY = Base64DecryptUtils.decrypt(new byte[]{}, 233);
    private static final String CODE_KEY = HexDecryptUtils.decrypt(new byte[]{}, 60);
    private static final String MESSAGE_KEY = HexDecryptUtils.decrypt(new byte[]{}, 195);


    /**
     * Returns the shared map itself rather than a copy, so a caller's changes are seen by every
     * other user.
     */
    public static ConcurrentHashMap<String, Boolean> getReportedFlags() {
        return sReportedFlags;
    }

    public static ResponseHandler getHandler() {
        return sHandler;
    }

    /**
     * True when the name has no recorded request time, or that time lies outside the next 30
     * minutes, meaning a new fetch is allowed.
     */
    public static boolean needsRefresh(String name) {
        return isRequestThrottled(name);
    }

    /**
     * Decides whether uploadItem should fetch: it returns true for a missing entry or a timestamp
     * outside the window from now to now plus two days.
     */
    private static boolean isCacheExpired(String itemName) {
        // When offline it returns false, so uploadItem only logs and sends nothing, even if the
        // entry is missing.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 20), HexDecryptUtils.decrypt(new byte[]{}, 229));
            return false;
        }
        StoredRecord item = ConfigManager.getInstance().getEntry(itemName);
        if (item == null) {
            return true;
        }
        // The stored timestamp is the expiry that processConfigArray set, one to two days after
        // the last fetch.
        long expiryTime = item.timestamp;
        // Also treat an expiry implausibly far in the future as stale
        return expiryTime < System.currentTimeMillis() || expiryTime - System.currentTimeMillis() > 172800000;
    }

    /**
     * Returns true when a request is allowed. For example, after markThrottled stores T+1800000,
     * at T+600000 the difference is 1200000, which is neither negative nor above 1800000, so the
     * result is false.
     */
    private static boolean isRequestThrottled(String key) {
        Long lastRequestTime = sLastRequestTimes.get(key);
        return lastRequestTime == null || lastRequestTime.longValue() - System.currentTimeMillis() < 0 || lastRequestTime.longValue() - System.currentTimeMillis() > 1800000;
    }

    public static void upload(List list) {
        sendRequest(list);
    }

    /**
     * Sends a single-name request only when isCacheExpired says the stored entry is stale or
     * missing; otherwise it just logs.
     */
    public static void uploadItem(String itemName) {
        if (isCacheExpired(itemName)) {
            ArrayList<String> names = new ArrayList<>();
            names.add(itemName);
            sendRequest(names);
            return;
        }
        Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 170), Base64DecryptUtils.decrypt(new byte[]{}, 238));
    }

    /**
     * Builds a JSON array with one object per name, holding the name and the value ConfigManager
     * has for it locally, so ["a","b"] yields two objects in the same order.
     */
    private static String buildPayload(List<String> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = new JSONObject();
                String cloudId = list.get(i);
                object.put(Base64DecryptUtils.decrypt(new byte[]{}, 44), cloudId);
                object.put(Base64DecryptUtils.decrypt(new byte[]{}, 71), ConfigManager.getInstance().getValue(cloudId));
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Runs an UploadTask for the name on AsyncExecutor instead of on the calling thread.
     */
    public static void submitItem(final String itemName) {
        AsyncExecutor.execute(new UploadTask(itemName));
    }

    /**
     * Parses the server reply for the names in list. Any failure while parsing, including a
     * missing data object, is caught and only logged.
     */
    public static void parseResponse(final String json, List<String> list) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 77));
            // Any code other than zero leaves both the throttle map and the stored entries
            // unchanged.
            if (code == 0) {
                // The throttle window is set before any entries are stored, so it still holds if
                // processing the array fails.
                markThrottled(list);
                JSONObject data = obj.optJSONObject(HexDecryptUtils.decrypt(new byte[]{}, 11));
                processConfigArray(data.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 41)), list);
            }
        } catch (Exception e) {
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 242), Base64DecryptUtils.decrypt(new byte[]{}, 184) + e.toString());
        }
    }

    /**
     * Every name in the list gets the same 30-minute window, even a name the reply did not
     * include.
     */
    private static void markThrottled(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            sLastRequestTimes.put(list.get(i), Long.valueOf(System.currentTimeMillis() + 1800000));
        }
    }

    /**
     * Posts the request synchronously on the calling thread and then parses the reply with the
     * same list, which later steps may shrink in place.
     */
    private static void sendRequest(List<String> list) {
        Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 84) + list.toString());
        // When this EnvInfo feature check is true, nothing is sent and the in-flight flag is left
        // untouched.
        if (EnvInfo.isFeatureEnabled(Base64DecryptUtils.decrypt(new byte[]{}, 16))) {
            return;
        }
        // Only one request may run at a time
        if (uploading.compareAndSet(false, true)) {
            // The parameters combine the OAID from OaidManager, region, app version, an
            // international flag, app id, channel, device model, OS version, package name, fixed
            // values and the payload from buildPayload.
            Map<String, String> params = new HashMap<>();
            try {
                Context context = ContextProvider.getContext();
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 139), OaidManager.getInstance().getOaid(context));
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 100), EnvInfo.getRegion());
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 194), EnvInfo.getAppVersion());
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 181), EnvInfo.isInternational() ? HexDecryptUtils.decrypt(new byte[]{}, 107) : HexDecryptUtils.decrypt(new byte[]{}, 67));
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 242), Base64DecryptUtils.decrypt(new byte[]{}, 124));
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 241), ContextProvider.getAppId());
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 88), EnvInfo.getChannel());
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 250), DeviceUtil.getBuildModel());
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 164), EnvInfo.getOsVersion());
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 217), buildPayload(list));
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 188), ContextProvider.getPackageName());
                params.put(HexDecryptUtils.decrypt(new byte[]{}, 57), HexDecryptUtils.decrypt(new byte[]{}, 102));
                params.put(Base64DecryptUtils.decrypt(new byte[]{}, 119), Base64DecryptUtils.decrypt(new byte[]{}, 172));
                String url = CloudConfig.getInstance().getUrl();
                Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 103) + url);
                // The third argument is passed to HttpHelper.post as true; the reply string then
                // goes to parseResponse, which ignores a null or empty reply.
                String response = HttpHelper.post(url, params, true);
                Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 178), Base64DecryptUtils.decrypt(new byte[]{}, 66) + response);
                parseResponse(response, list);
            } catch (Exception e) {
                Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 125), Base64DecryptUtils.decrypt(new byte[]{}, 5) + e.getMessage());
            } finally {
                // Clearing the flag in finally lets a later request run even after an exception. A
                // call that arrived during this request was dropped, not queued.
                uploading.set(false);
            }
        }
    }

    /**
     * Stores each returned object, then covers the requested names. If the array is null or empty,
     * every requested name is saved by saveAll.
     */
    private static void processConfigArray(JSONArray array, List<String> list) throws JSONException {
        Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 214), HexDecryptUtils.decrypt(new byte[]{}, 134));
        // Expire between one and two days from now
        long expiryTime = System.currentTimeMillis() + 86400000 + new Random().nextInt(86400000);
        // Objects without an id, and non-object elements, are skipped; they are not added to
        // cloudIdList, so their names count as missing below.
        if (array != null && array.length() > 0) {
            List<String> cloudIdList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String cloudId = object == null ? "" : object.optString(HexDecryptUtils.decrypt(new byte[]{}, 9));
                Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 127), Base64DecryptUtils.decrypt(new byte[]{}, 85) + cloudId);
                if (!TextUtils.isEmpty(cloudId)) {
                    cloudIdList.add(cloudId);
                    processConfigItem(cloudId, object, expiryTime);
                }
            }
            // Requested names that were not returned are saved with the default flag value and the
            // shared expiry.
            retainAndSave(list, expiryTime, cloudIdList);
            return;
        }
        saveAll(list, expiryTime);
    }

    /**
     * Chooses how to store one returned object by comparing its weight with the locally stored
     * one. For example, local 3 and remote 3 refresh only the expiry, while local 0 and remote 3
     * go on to the mode check.
     */
    private static void processConfigItem(String itemName, JSONObject json, long expiryTime) throws JSONException {
        int presetWeight;
        if (json == null) {
            presetWeight = 0;
        } else {
            presetWeight = json.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 131));
        }
        // A local value of zero or below always falls through to the mode check, whatever the
        // remote weight.
        int localWeight = ConfigManager.getInstance().getInt(itemName);
        Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 34), HexDecryptUtils.decrypt(new byte[]{}, 24) + localWeight + HexDecryptUtils.decrypt(new byte[]{}, 206) + presetWeight);
        // When the remote weight is not higher, only the name and the new expiry are written,
        // keeping the stored content.
        if (localWeight > 0 && presetWeight <= localWeight) {
            saveMinimalItem(json, expiryTime);
            return;
        }
        // A null object gives mode -1, which reaches the logging branch.
        int mode = json != null ? json.optInt(Base64DecryptUtils.decrypt(new byte[]{}, 53)) : -1;
        Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 40), Base64DecryptUtils.decrypt(new byte[]{}, 35) + mode);
        // The MODE_ constants hold these same numbers: 0 and 1 take the policy path that keeps the
        // stored array, and 2 takes the merge path.
        if (mode == 0 || mode == 1) {
            saveItemWithPolicy(json, expiryTime, presetWeight);
        } else if (mode == 2) {
            saveItem(json, expiryTime);
        } else {
            // Unknown modes store nothing, so the entry keeps its old timestamp and isCacheExpired
            // will report it stale later.
            Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 19), Base64DecryptUtils.decrypt(new byte[]{}, 39));
        }
    }

    /**
     * Writes a full record whose extras come from mergeWithCache. It writes only when the object
     * has the checked key; otherwise it just logs.
     */
    private static void saveItem(JSONObject json, long expiryTime) {
        ArrayList<StoredRecord> records = new ArrayList<>();
        if (json != null && json.has(Base64DecryptUtils.decrypt(new byte[]{}, 114))) {
            StoredRecord entry = new StoredRecord();
            entry.content = json.optString(HexDecryptUtils.decrypt(new byte[]{}, 183));
            entry.name = json.optString(HexDecryptUtils.decrypt(new byte[]{}, 9));
            entry.flags = parseWeight(json);
            entry.timestamp = expiryTime;
            // mergeWithCache returns null on failure, in which case the record is saved with no
            // extras.
            entry.extras = mergeWithCache(entry.name, json);
            records.add(entry);
        } else {
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 173));
        }
        if (!records.isEmpty()) {
            ConfigManager.getInstance().saveAsync(records);
        } else {
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 35), Base64DecryptUtils.decrypt(new byte[]{}, 146));
        }
    }

    /**
     * Writes a record with only a name and expiry; content, flags and extras stay unset.
     */
    private static void saveMinimalItem(JSONObject json, long expiryTime) {
        ArrayList<StoredRecord> records = new ArrayList<>();
        if (json != null) {
            StoredRecord entry = new StoredRecord();
            entry.name = json.optString(Base64DecryptUtils.decrypt(new byte[]{}, 30));
            entry.timestamp = expiryTime;
            records.add(entry);
        }
        if (!records.isEmpty()) {
            ConfigManager.getInstance().saveAsync(records);
        } else {
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 140), HexDecryptUtils.decrypt(new byte[]{}, 215));
        }
    }

    /**
     * Writes a full record whose extras are the response object itself, changed in place when the
     * stored array is carried over.
     */
    private static void saveItemWithPolicy(JSONObject json, long expiryTime, int presetWeight) throws JSONException {
        ArrayList<StoredRecord> records = new ArrayList<>();
        if (json != null) {
            StoredRecord entry = new StoredRecord();
            entry.content = json.optString(Base64DecryptUtils.decrypt(new byte[]{}, 107));
            entry.name = json.optString(Base64DecryptUtils.decrypt(new byte[]{}, 117));
            entry.flags = parseWeight(json);
            entry.timestamp = expiryTime;
            // Carry over the locally stored array when the response omits it
            if (!json.has(Base64DecryptUtils.decrypt(new byte[]{}, 143))) {
                // The stored entry is looked up by the name just read from the response, so a
                // blank name finds nothing and nothing is carried over.
                StoredRecord localEntry = ConfigManager.getInstance().getEntry(entry.name);
                if (localEntry != null && localEntry.extras != null && localEntry.extras.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 18)) != null) {
                    JSONArray targetArray = localEntry.extras.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 160));
                    json.put(HexDecryptUtils.decrypt(new byte[]{}, 222), targetArray);
                }
            }
            entry.extras = json;
            records.add(entry);
        }
        if (!records.isEmpty()) {
            ConfigManager.getInstance().saveAsync(records);
        } else {
            Logger.i(HexDecryptUtils.decrypt(new byte[]{}, 60), Base64DecryptUtils.decrypt(new byte[]{}, 155));
        }
    }

    /**
     * Reads the weight with 100 as the default and clamps it to 0..100: missing gives 100, 150
     * gives 100, -1 gives 100, and 40 stays 40.
     */
    private static int parseWeight(JSONObject json) {
        try {
            int value = json.optInt(HexDecryptUtils.decrypt(new byte[]{}, 108), 100);
            if (value < 0 || value > 100) {
                return 100;
            }
            return value;
        } catch (Exception e) {
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 37), HexDecryptUtils.decrypt(new byte[]{}, 111) + e.getMessage());
            return 100;
        }
    }

    /**
     * Replaces the response's array with the stored array merged with it, and returns the response
     * object or null if anything throws.
     */
    private static JSONObject mergeWithCache(String itemName, JSONObject json) {
        try {
            StoredRecord entry = ConfigManager.getInstance().getEntry(itemName);
            JSONArray argArray = null;
            if (entry != null && entry.extras != null) {
                argArray = entry.extras.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 102));
            }
            JSONArray pageArray = json.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 40));
            JSONArray mergedPages = mergeArrays(argArray, pageArray);
            json.put(Base64DecryptUtils.decrypt(new byte[]{}, 29), mergedPages);
            return json;
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 19), HexDecryptUtils.decrypt(new byte[]{}, 222) + e.toString());
            return null;
        }
    }

    /**
     * Merges by id: for each response element, the first stored element with the same id is
     * removed, then the response element is appended only if it passes the key check. The stored
     * array is changed in place.
     */
    private static JSONArray mergeArrays(JSONArray argArray, JSONArray pageArray) {
        JSONArray currentArray = argArray;
        try {
            if (pageArray != null) {
                int i = 0;
                while (i < pageArray.length()) {
                    JSONObject pageObj = pageArray.optJSONObject(i);
                    String pageId = pageObj.optString(HexDecryptUtils.decrypt(new byte[]{}, 227));
                    // Drop the first cached entry with the same id
                    for (int j = 0; currentArray != null && j < currentArray.length(); j++) {
                        String argId = currentArray.optJSONObject(j).optString(Base64DecryptUtils.decrypt(new byte[]{}, 210));
                        if (TextUtils.equals(pageId, argId)) {
                            currentArray.remove(j);
                            break;
                        }
                    }
                    // An element that fails this check deletes its stored match without replacing
                    // it. For example, with stored ids a and b and a response a, the result is b
                    // then the new a if it passes, or b alone if not.
                    if ((!pageObj.has(Base64DecryptUtils.decrypt(new byte[]{}, 160)) || (pageObj.has(HexDecryptUtils.decrypt(new byte[]{}, 202)) && !TextUtils.equals(pageObj.optString(Base64DecryptUtils.decrypt(new byte[]{}, 194)), HexDecryptUtils.decrypt(new byte[]{}, 53))))) {
                        if (currentArray == null) {
                            currentArray = new JSONArray();
                        }
                        currentArray.put(pageObj);
                    }
                    i++;
                }
            }
            // A null stored array stays null unless at least one response element was appended.
            return currentArray;
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 31), HexDecryptUtils.decrypt(new byte[]{}, 221) + e.toString());
            // On failure, such as a non-object element, the elements merged before it are kept.
            return currentArray;
        }
    }

    /**
     * Saves requested names the reply omitted. It runs only when the counts differ, so equal
     * counts with different names save nothing.
     */
    private static void retainAndSave(List<String> localList, long expiryTime, List<String> remoteList) {
        try {
            if (localList.size() != remoteList.size()) {
                // removeAll changes the caller's list in place; an unmodifiable list throws here,
                // and the exception is only logged.
                localList.removeAll(remoteList);
                saveAll(localList, expiryTime);
            }
        } catch (Exception e) {
            Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 185), Base64DecryptUtils.decrypt(new byte[]{}, 40) + e.toString());
        }
    }

    /**
     * Saves each name with flags 100 and the given expiry and no content. An empty list still
     * calls saveAsync with an empty list.
     */
    private static void saveAll(List<String> list, long expiryTime) {
        try {
            ArrayList<StoredRecord> records = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                StoredRecord entry = new StoredRecord();
                entry.name = list.get(i);
                entry.flags = 100L;
                entry.timestamp = expiryTime;
                records.add(entry);
            }
            ConfigManager.getInstance().saveAsync(records);
        } catch (Exception e) {
            Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 7), HexDecryptUtils.decrypt(new byte[]{}, 92) + e.toString());
        }
    }

    /**
     * Hands the object to a ConfigUpdateTask on AsyncExecutor, so the caller does not wait for it.
     */
    public static void applyConfig(JSONObject object) {
        AsyncExecutor.execute(new ConfigUpdateTask(object));
    }

    /**
     * Receives reply messages on the main looper and moves their processing onto AsyncExecutor.
     */
    public static class ResponseHandler extends Handler {

        /**
         * The task argument is discarded; the handler keeps no reference to it.
         */
        public ResponseHandler(Looper looper, UploadTask task) {
            this(looper);
        }

        private ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 81), HexDecryptUtils.decrypt(new byte[]{}, 162) + msg.what);
            // Only what 0 is handled; every other value is ignored without logging beyond the line
            // above.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        try {
                            String response = (String) msg.obj;
                            Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 172) + response);
                            // The ResponseTask gets this handler and the reply string, so the main
                            // thread does no parsing.
                            AsyncExecutor.execute(new ResponseTask(this, response));
                            return;
                        } catch (Exception e) {
                            // A msg.obj that is not a String fails the cast and ends up here,
                            // logged only.
                            Logger.e(Base64DecryptUtils.decrypt(new byte[]{}, 95), Base64DecryptUtils.decrypt(new byte[]{}, 8) + e.getMessage());
                            return;
                        }
                    }
                    // A what 0 message with a null obj is logged and dropped.
                    Logger.i(Base64DecryptUtils.decrypt(new byte[]{}, 166), HexDecryptUtils.decrypt(new byte[]{}, 182));
                    return;
                default:
                    return;
            }
        }

    }
}
