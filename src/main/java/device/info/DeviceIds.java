/*
 * Builds device-related JSON and caches one value read from a content provider. buildInfoJson puts
 * the SDK level, the channel ids joined by joinedIds, a fixed number and a fixed string into a new
 * object, and logs the result in debug mode. queryProviderValue calls a provider method at most
 * once per process and keeps the parsed result in a static field that later calls return.
 */
package device.info;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;
import app.device.SdkState;
import app.channel.ChannelProvider;

import java.util.List;

import org.json.JSONObject;

public class DeviceIds {
    /**
     * Cached provider result; it stays null when the query fails or yields an empty string.
     */
    public static String providerValue;

    /**
     * Cleared before the first query runs, so a failed query is never retried even though
     * providerValue is still empty.
     */
    public static boolean queryEnabled = true;

    public static JSONObject buildInfoJson(Context context) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put(Base64DecryptUtils.decrypt(new byte[] {}, 177), Build.VERSION.SDK_INT);
            infoJson.put(Base64DecryptUtils.decrypt(new byte[] {}, 206), joinedIds(context));
            infoJson.put(HexDecryptUtils.decrypt(new byte[] {}, 121), 523);
            infoJson.put(Base64DecryptUtils.decrypt(new byte[] {}, 86), Base64DecryptUtils.decrypt(new byte[] {}, 181));
        } catch (Throwable throwable) {
            // A failure leaves the keys already written in place, and the partly filled object is
            // still returned.
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[] {}, 169), HexDecryptUtils.decrypt(new byte[] {}, 101), throwable);
        }
        if (SdkState.isDebug()) {
            AppLogger.info(HexDecryptUtils.decrypt(new byte[] {}, 39), Base64DecryptUtils.decrypt(new byte[] {}, 157) + infoJson.toString());
        }
        return infoJson;
    }

    /**
     * 只在第一次调用时查询 ContentProvider,之后返回缓存值
     */
    public static String queryProviderValue(Context context) {
        // A non-empty cached value is returned at once; otherwise only the first call ever reaches
        // the provider.
        if (TextUtils.isEmpty(providerValue) && queryEnabled) {
            queryEnabled = false;
            ContentResolver contentResolver = context.getContentResolver();
            ContentProviderClient client = null;
            try {
                client = contentResolver.acquireContentProviderClient(Uri.parse(Base64DecryptUtils.decrypt(new byte[] {}, 79)));
                String method = Base64DecryptUtils.decrypt(new byte[] {}, 165);
                // acquireContentProviderClient returns null when no provider matches, and the
                // resulting NullPointerException is caught below, as is a null Bundle from call.
                String result = client.call(method, "", new Bundle()).getString(Base64DecryptUtils.decrypt(new byte[] {}, 2));
                if (!TextUtils.isEmpty(result)) {
                    // getString throws when the key is absent; the catch then leaves providerValue
                    // unchanged.
                    providerValue = new JSONObject(result).getString(Base64DecryptUtils.decrypt(new byte[] {}, 179));
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[] {}, 187), HexDecryptUtils.decrypt(new byte[] {}, 7), e);
            } finally {
                if (client != null) {
                    // ContentProviderClient.close exists from API 24; older releases need release
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            }
        }
        return providerValue;
    }

    public static String joinedIds(Context context) {
        List<String> channels = ChannelProvider.getChannels(context);
        String joined = null;
        // A null or empty list returns null, not an empty string. For ["a","b","c"] the result is
        // a, separator, b, separator, c, where the separator is the same string written as the
        // last value in buildInfoJson; a single element is returned unchanged.
        if (channels != null && channels.size() > 0) {
            boolean first = true;
            for (String id : channels) {
                if (first) {
                    joined = id;
                    first = false;
                } else {
                    joined = joined + Base64DecryptUtils.decrypt(new byte[] {}, 181) + id;
                }
            }
        }
        return joined;
    }
}
