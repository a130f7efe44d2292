/*
 * Reads channel values from the app's manifest meta-data through DeviceUtils.getMetaData, trying
 * one key and then a second key with the ConstantStrings.fourthText prefix. getMetaData returns an
 * empty string, not null, for a missing key, so the TextUtils.isEmpty checks drive each fallback.
 */
package app.device.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class ChannelUtils {
    /**
     * Returns the empty string when neither key is present, unlike the two methods below, which
     * fall back to a fixed default.
     */
    public static String getChannel(Context context) {
        String channel = DeviceUtils.getMetaData(context, HexDecryptUtils.decrypt(new byte[]{}, 123));
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceUtils.getMetaData(context, withPrefix(Base64DecryptUtils.decrypt(new byte[]{}, 4)));
        }
        return channel;
    }

    public static String getChannelSource(Context context) {
        String channelSource = DeviceUtils.getMetaData(context, HexDecryptUtils.decrypt(new byte[]{}, 55));
        if (TextUtils.isEmpty(channelSource)) {
            channelSource = DeviceUtils.getMetaData(context, withPrefix(HexDecryptUtils.decrypt(new byte[]{}, 39)));
        }
        if (TextUtils.isEmpty(channelSource)) {
            return Base64DecryptUtils.decrypt(new byte[]{}, 74);
        }
        return channelSource;
    }

    public static String getChannelFallback(Context context) {
        String json = DeviceUtils.getMetaData(context, Base64DecryptUtils.decrypt(new byte[]{}, 93));
        if (TextUtils.isEmpty(json)) {
            json = DeviceUtils.getMetaData(context, withPrefix(HexDecryptUtils.decrypt(new byte[]{}, 208)));
        }
        if (TextUtils.isEmpty(json)) {
            return HexDecryptUtils.decrypt(new byte[]{}, 163);
        }
        return json;
    }

    /**
     * This is plain concatenation, so a null key yields the prefix followed by "null".
     */
    public static String withPrefix(String key) {
        return ConstantStrings.fourthText + key;
    }
}
