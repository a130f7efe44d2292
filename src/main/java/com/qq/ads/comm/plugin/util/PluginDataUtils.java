/*
 * Helpers that turn SDK settings and ad JSON into values for display. resolveColor starts from a
 * default colour. If ad data is given, it searches a JSON array from the SDK settings for the ad's
 * colour key, using a built-in fallback array when the setting is empty. parseInfo builds an
 * AdInfo from a JSON object and requires a name and an id. hasValidInfo checks those same two
 * fields on an ad's existing info.
 */
package com.qq.ads.comm.plugin.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginDataUtils {
    public PluginDataUtils() {
    }

    public static int resolveColor(AdData adData) {
        int color = Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 13));
        // With null ad data, the default colour is returned and the settings are not read.
        if (adData != null) {
            String json = SdkContext.getInstance().getSettings().getString(Base64DecryptUtils.decrypt(new byte[]{}, 76));
            String logMessage = HexDecryptUtils.decrypt(new byte[]{}, 172) + json;
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 62), logMessage);
            if (TextUtils.isEmpty(json)) {
                json = Base64DecryptUtils.decrypt(new byte[]{}, 83);
            }

            // Ads of type 25 use one fixed key instead of the ad's own colour key.
            String key = adData.getType() == 25 ? Base64DecryptUtils.decrypt(new byte[]{}, 241) : adData.getColorKey();

            // A malformed array, a non-object entry or a bad colour string ends the scan, and the
            // colour found so far is kept. For example, given [{k:"#FF0000"},{k:"bad"}], red is
            // set, parseColor then throws on "bad", and red is returned.
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();

                // a later entry holding the key overrides an earlier one
                for (int i = 0; i < length; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    String value = item.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        color = Color.parseColor(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    public static AdInfo parseInfo(JSONObject json) {
        AdInfo info = new AdInfo();
        info.name = json.optString(HexDecryptUtils.decrypt(new byte[]{}, 135));
        info.id = json.optString(Base64DecryptUtils.decrypt(new byte[]{}, 13));
        // If name or id is empty, the result is null rather than a partly filled AdInfo.
        if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.id)) {
            JSONArray urls = json.optJSONArray(HexDecryptUtils.decrypt(new byte[]{}, 114));
            // urls stays unset when the array is missing or empty.
            if (urls != null && urls.length() > 0) {
                info.urls = new String[urls.length()];
                int length = urls.length();

                for (int i = 0; i < length; ++i) {
                    info.urls[i] = urls.optString(i);
                }
            }

            info.description = json.optString(Base64DecryptUtils.decrypt(new byte[]{}, 174));
            info.extra = json.optString(HexDecryptUtils.decrypt(new byte[]{}, 210));
            info.actionText = json.optString(HexDecryptUtils.decrypt(new byte[]{}, 131));
            // With no action text in the JSON, a default is picked according to whether
            // AdJsonParser treats the ad as a download type.
            if (TextUtils.isEmpty(info.actionText)) {
                info.actionText = AdJsonParser.isDownloadType(json) ? HexDecryptUtils.decrypt(new byte[]{}, 201) : Base64DecryptUtils.decrypt(new byte[]{}, 252);
            }

            String logStr = Base64DecryptUtils.decrypt(new byte[]{}, 247) + info.toString();
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 158), logStr);
            return info;
        } else {
            return null;
        }
    }

    public static boolean hasValidInfo(AdData adData) {
        // Applies the same name-and-id rule that parseInfo enforces.
        return adData != null && adData.getAdInfo() != null && !TextUtils.isEmpty(adData.getAdInfo().name) && !TextUtils.isEmpty(adData.getAdInfo().id);
    }
}
