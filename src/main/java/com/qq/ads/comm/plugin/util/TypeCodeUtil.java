/*
 * Maps a config key to an integer type code and derives predicates and display names from it.
 * getType is the single source, and the other type methods call it and compare or look up the
 * result.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.channel.ChannelManager;
import com.qq.e.comm.plugin.core.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class TypeCodeUtil {
    public static Map<Integer, String> typeNames;
    public static Integer lastType;

    public static boolean isSpecialType(String str) {
        int type = getType(str);
        return (type == 0 || type == 2) ? false : true;
    }

    public static boolean isZero(double d) {
        return d == 0.0d;
    }

    public static int getType(String str) {
        Integer type;
        // Values of 10000 and above are treated as indirect: e.g. 10005 is looked up in
        // ChannelManager under the key "10005", default 0. lastType holds the last resolved value.
        if ((lastType = SdkContext.getInstance().getConfig().getInt(str, 0)).intValue() < 10000) {
            type = lastType;
        } else {
            type = ChannelManager.getInstance().getInt(String.valueOf(lastType), 0);
            lastType = type;
        }
        return type;
    }

    public static boolean isTypeFour(String str) {
        return getType(str) == 4;
    }

    public static String getTypeName(String str) {
        // Built lazily once; types other than 2, 3 and 4 map to null.
        if (typeNames == null) {
            typeNames = new HashMap<>();
            typeNames.put(2, Base64DecryptUtils.decrypt(new byte[]{}, 16));
            typeNames.put(3, Base64DecryptUtils.decrypt(new byte[]{}, 118));
            typeNames.put(4, HexDecryptUtils.decrypt(new byte[] {-74, -11}, 247));
        }
        return typeNames.get(getType(str));
    }

    public static boolean isBetweenZeroAndOne(double d) {
        return d > 0.0d && d < 1.0d;
    }
}
