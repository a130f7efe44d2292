/*
 * Reads a string or int from a JSONObject. It returns the caller's default when the key is absent
 * or its value can't be converted.
 */
package app.device.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static String optString(JSONObject json, String key, String defaultValue) {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (json.has(key)) {
            try {
                // A numeric string such as "7" is converted to 7. Values that can't be converted
                // throw and yield the default.
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
