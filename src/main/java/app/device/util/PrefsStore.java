/*
 * Wraps one static SharedPreferences file that init opens once; every accessor goes through the
 * static prefs field, so init must run first. Most getters and setters build their stored key by
 * joining a prefix and a key, while the set and map methods take the full key as given. Maps are
 * stored as JSON text: putMap writes a JSONObject built from the map, and getNestedMap reads a
 * two-level object back, passing each inner value to parseStringMap. The setters ending in 2 write
 * with commit, except putStringSet2, which uses apply like putMap.
 */
package app.device.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences工具类
 * <p>
 */

public class PrefsStore {
    /**
     * SharedPreferences
     */
    public static SharedPreferences prefs;

    /**
     * 从SharedPreference中获取到long类型的值
     *
     * @param prefix "key"的前缀
     * @param key    键
     * @param value  默认值
     * @return long类型的值
     */
    public static long getLong(String prefix, String key, long value) {
        return prefs.getLong(buildKey(prefix, key), value);
    }

    /**
     * 从SharedPreference中获取到boolean类型的值
     *
     * @param prefix "key"的前缀
     * @param key    键
     * @param value  默认值
     * @return boolean类型的值
     */
    public static boolean getBoolean(String prefix, String key, boolean value) {
        return prefs.getBoolean(buildKey(prefix, key), value);
    }

    /**
     * SharedPreference中是否包含
     *
     * @param prefix "key"的前缀
     * @param key    键
     * @return true/false
     */
    public static boolean contains(String prefix, String key) {
        return prefs.contains(buildKey(prefix, key));
    }

    /**
     * 保持String类型的值
     *
     * @param prefix "key"的前缀
     * @param key    键
     * @param value  值
     */
    public static void putString2(String prefix, String key, String value) {
        // commit writes to disk synchronously before returning, so a following read in another
        // process or after a crash sees the value.
        prefs.edit().putString(buildKey(prefix, key), value).commit();
    }

    /**
     * 保持long类型的值
     *
     * @param prefix "key"的前缀
     * @param key    键
     * @param value  值
     */
    public static void putLong2(String prefix, String key, long value) {
        prefs.edit().putLong(buildKey(prefix, key), value).commit();
    }

    /**
     * 获取StringSet的集合类型值
     *
     * @param prefix 键
     * @param values 默认值
     * @return StringSet的集合类型值
     */
    public static Set<String> getStringSet(String prefix, Set<String> values) {
        // The prefix is used as the whole key with no buildKey step, matching how putStringSet2
        // stores sets.
        return prefs.getStringSet(prefix, values);
    }

    public static <K, V> void putMap(String key, Map<K, V> data) {
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // If building the JSON throws, putString is skipped and apply commits an empty edit,
            // so the earlier value under the key is kept.
            JSONObject json = new JSONObject(data);
            String jsonString = json.toString();
            editor.putString(key, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply updates memory at once and writes to disk in the background, unlike the commit
        // used by the single-value setters.
        editor.apply();
    }

    /**
     * Each value is read with getString, which turns non-string values into text, so {"a":1} gives
     * a:"1". On malformed JSON the entries read before the exception are returned, and an empty
     * map if none were read.
     */
    public static HashMap<String, String> parseStringMap(String jsonString) {
        HashMap<String, String> stringMap = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonString);

            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String innerKey = iter.next();
                String innerJSONString = json.getString(innerKey);
                stringMap.put(innerKey, innerJSONString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stringMap;
    }

    /**
     * Returns null when the key is absent or holds an empty string, and a map otherwise. For a
     * stored {"x":{"k":"v"}}, getString turns the inner object into its JSON text, and
     * parseStringMap turns that back into {k=v}.
     */
    public static HashMap<String, HashMap<String, String>> getNestedMap(String prefsKey) {
        String jsonString = prefs.getString(prefsKey, "");
        // This check separates nothing stored (null) from a stored empty object (an empty map).
        if (jsonString.length() > 0) {
            HashMap<String, HashMap<String, String>> stringMap = new HashMap<>();
            try {
                JSONObject json = new JSONObject(jsonString);

                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {

                    String innerKey = iter.next();
                    String innerJSONString = json.getString(innerKey);
                    stringMap.put(innerKey, parseStringMap(innerJSONString));
                }
            } catch (JSONException e) {
                // A parse failure still returns the entries added before it, not null.
                e.printStackTrace();
            }
            return stringMap;

        }
        return null;
    }

    public static void putBoolean2(String prefix, String key, boolean value) {
        prefs.edit().putBoolean(buildKey(prefix, key), value).commit();
    }

    public static void putInt2(String prefix, String key, int value) {
        prefs.edit().putInt(buildKey(prefix, key), value).commit();
    }

    public static String getString(String prefix, String key, String value) {
        return prefs.getString(buildKey(prefix, key), value);
    }

    /**
     * 从SharedPreference中获取到int类型的值
     *
     * @param prefix "key"的前缀
     * @param key    键
     * @param value  默认值
     * @return int类型的值
     */
    public static int getInt(String prefix, String key, int value) {
        return prefs.getInt(buildKey(prefix, key), value);
    }

    /**
     * The two parts are joined with no separator, so ("ab","c") and ("a","bc") both give the key
     * "abc".
     */
    public static String buildKey(String template, String swidth) {
        return template + swidth;
    }

    /**
     * 初始化SharedPreferences
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only the first call opens the file; later calls, even with another Context, keep the
        // existing instance.
        if (PrefsStore.prefs == null) {
            PrefsStore.prefs = context.getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 140), Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存字符串强集合类型的值
     *
     * @param key 键
     * @param data 集合的字符串值
     */
    public static void putStringSet2(String key, Set<String> data) {
        prefs.edit().putStringSet(key, data).apply();
    }
}
