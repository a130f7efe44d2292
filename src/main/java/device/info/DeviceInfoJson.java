/*
 * Assembles one JSON object from four parts in a fixed order: the info object from DeviceIds, the
 * cached provider value, whatever ReflectiveLoader returns, and a field supplied by the caller.
 * Each put sits in its own try block, so a failure drops only that key and the others are still
 * added.
 */
package device.info;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.ReflectiveLoader;

import org.json.JSONObject;

/**
 * 搭建设备json
 */
public class DeviceInfoJson {
    public static JSONObject buildJson(Context context, String customField) {
        JSONObject jsonObject = new JSONObject();
        putDeviceInfo(context, jsonObject);
        putDeviceIds(context, jsonObject);
        putAppInfo(context, jsonObject);
        putCustomField(jsonObject, customField);
        return jsonObject;
    }

    public static void putCustomField(JSONObject jsonObject, String customField) {
        try {
            // A null customField leaves this key out, because org.json removes the mapping when
            // the value is null.
            jsonObject.put(HexDecryptUtils.decrypt(new byte[] {}, 1), customField);
        } catch (Exception ignored) {
        }
    }

    public static void putAppInfo(Context context, JSONObject jsonObject) {
        try {
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[] {}, 97), ReflectiveLoader.loadByReflection(context));
        } catch (Exception ignored) {
        }
    }

    public static void putDeviceIds(Context context, JSONObject jsonObject) {
        try {
            // Only the first call in the process queries the provider; after that the cached
            // value, or null (which omits the key), is used.
            jsonObject.put(HexDecryptUtils.decrypt(new byte[] {}, 66), DeviceIds.queryProviderValue(context));
        } catch (Exception ignored) {
        }
    }

    public static void putDeviceInfo(Context context, JSONObject jsonObject) {
        try {
            jsonObject.put(Base64DecryptUtils.decrypt(new byte[] {}, 230), DeviceIds.buildInfoJson(context));
        } catch (Exception ignored) {
        }
    }
}
