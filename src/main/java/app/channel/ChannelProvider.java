/*
 * Collects candidate channel identifiers into an ordered list. getChannels first asks
 * getManifestChannel, which reads a field of the app's ApplicationInfo by reflection. It then
 * queries three keys through ReflectStringInvoker.callStatic, splitting the third result into
 * several entries, and finally appends a fixed default. Lookup failures are absorbed: a reflection
 * error yields null and empty results are skipped, so the list always ends with the default entry.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ChannelProvider {
    /**
     * Resolves a class and a declared field by name at runtime and reads that field from this
     * app's ApplicationInfo; setAccessible lets a non-public field be read. Any Throwable,
     * including a missing class or field or a value that is not a String, returns null.
     */
    public static String getManifestChannel(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            Class<?> applicationInfoClazz = Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 62));
            Field channelField = applicationInfoClazz.getDeclaredField(Base64DecryptUtils.decrypt(new byte[]{}, 131));
            channelField.setAccessible(true);
            return (String) channelField.get(applicationInfo);
        } catch (Throwable e) {
            return null;
        }
    }

    public static List<String> getChannels(Context context) {
        List<String> channelList = new ArrayList<String>();

        String manifestChannel = getManifestChannel(context);
        if (!TextUtils.isEmpty(manifestChannel)) {
            channelList.add(manifestChannel);
        }

        // Each callStatic lookup passes "" as the fallback, so an absent key or a failed lookup is
        // dropped by the isEmpty check rather than added.
        String firstChannel = ReflectStringInvoker.callStatic(HexDecryptUtils.decrypt(new byte[]{}, 220), "");
        if (!TextUtils.isEmpty(firstChannel)) {
            channelList.add(firstChannel);
        }

        String secondChannel = ReflectStringInvoker.callStatic(Base64DecryptUtils.decrypt(new byte[]{}, 203), "");
        if (!TextUtils.isEmpty(secondChannel)) {
            channelList.add(secondChannel);
        }

        // 多个渠道号拼接在一起，需要分割
        String joinedChannels = ReflectStringInvoker.callStatic(Base64DecryptUtils.decrypt(new byte[]{}, 249), "");
        if (!TextUtils.isEmpty(joinedChannels)) {
            // split takes a regular expression, and empty pieces, such as the one between two
            // adjacent separators, are skipped below.
            String[] splitChannels = joinedChannels.split(Base64DecryptUtils.decrypt(new byte[]{}, 6));
            for (int co = 0; splitChannels != null && co < splitChannels.length; co++) {
                if (!TextUtils.isEmpty(splitChannels[co])) {
                    channelList.add(splitChannels[co]);
                }
            }
        }

        // 默认渠道号
        channelList.add(Base64DecryptUtils.decrypt(new byte[]{}, 145));
        // Order is manifest value, first, second, split entries, then the default; duplicates are
        // kept.
        return channelList;
    }
}
