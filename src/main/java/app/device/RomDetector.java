/*
 * Classifies the device ROM from flags that BuildFlags computes when it loads, and reads extra
 * values through reflection and ReflectIdLoader. getRomType checks the BuildFlags results in a
 * fixed priority and returns one of four strings. The two readSystem methods look up a class and a
 * static method taking a ContentResolver by name, call it, and return a neutral default whenever
 * any step fails or the result has the wrong type.
 */
package app.device;

import android.content.ContentResolver;
import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.channel.ReflectIdLoader;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public final class RomDetector {
    static {
        // The set is built but not kept
        new HashSet<>(Arrays.asList(new String[]{
                HexDecryptUtils.decrypt(new byte[]{}, 243),
                HexDecryptUtils.decrypt(new byte[]{}, 85),
                HexDecryptUtils.decrypt(new byte[]{}, 67),
                HexDecryptUtils.decrypt(new byte[]{}, 249),
                HexDecryptUtils.decrypt(new byte[]{}, 133),
                Base64DecryptUtils.decrypt(new byte[]{}, 244),
                Base64DecryptUtils.decrypt(new byte[]{}, 205),
                Base64DecryptUtils.decrypt(new byte[]{}, 214),
                HexDecryptUtils.decrypt(new byte[]{}, 234),
                HexDecryptUtils.decrypt(new byte[]{}, 198),
                HexDecryptUtils.decrypt(new byte[]{}, 242),
                Base64DecryptUtils.decrypt(new byte[]{}, 248),
                Base64DecryptUtils.decrypt(new byte[]{}, 9),
                Base64DecryptUtils.decrypt(new byte[]{}, 179),
                HexDecryptUtils.decrypt(new byte[]{}, 176),
                Base64DecryptUtils.decrypt(new byte[]{}, 12),
                HexDecryptUtils.decrypt(new byte[]{}, 8),
                HexDecryptUtils.decrypt(new byte[]{}, 54),
                Base64DecryptUtils.decrypt(new byte[]{}, 62),
                HexDecryptUtils.decrypt(new byte[]{}, 229),
                Base64DecryptUtils.decrypt(new byte[]{}, 226),
                Base64DecryptUtils.decrypt(new byte[]{}, 82),
                Base64DecryptUtils.decrypt(new byte[]{}, 148),
                HexDecryptUtils.decrypt(new byte[]{}, 71),
                Base64DecryptUtils.decrypt(new byte[]{}, 109),
                Base64DecryptUtils.decrypt(new byte[]{}, 230),
                Base64DecryptUtils.decrypt(new byte[]{}, 46),
                HexDecryptUtils.decrypt(new byte[]{}, 152)
        }));
    }

    /**
     * The first access to any BuildFlags field runs its static initializer, so the value is fixed
     * from then on.
     */
    public static boolean isPropertySuffixMatched() {
        return BuildFlags.isPropertySuffixMatch;
    }

    public static boolean isIncrementalMatched() {
        return BuildFlags.isIncrementalMatch;
    }

    public static boolean isBuildTypeMatched() {
        return BuildFlags.isBuildTypeMatch;
    }

    /**
     * Returns false if the class is not found, the method lookup or call throws, or the result is
     * not a Boolean.
     */
    public static boolean readSystemBoolean(Context context) {
        String className = Base64DecryptUtils.decrypt(new byte[]{}, 193);
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            return false;
        }
        String methodName = Base64DecryptUtils.decrypt(new byte[]{}, 89);
        try {
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones.
            Method method = clazz.getDeclaredMethod(methodName, new Class[]{ContentResolver.class});
            // The null receiver means only a static method works; an instance method throws, which
            // is caught and yields false.
            Object value = method.invoke(null, new Object[]{context.getContentResolver()});
            if (value instanceof Boolean) {
                return (boolean) value;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Same steps as readSystemBoolean but expects a String; every failure and any non-String
     * result give an empty string.
     */
    public static String readSystemString(Context context) {
        String className = HexDecryptUtils.decrypt(new byte[]{}, 162);
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            return "";
        }
        String methodName = HexDecryptUtils.decrypt(new byte[]{}, 134);
        try {
            Method method = clazz.getDeclaredMethod(methodName, new Class[]{ContentResolver.class});
            Object value = method.invoke(null, new Object[]{context.getContentResolver()});
            if (value instanceof String) {
                return (String) value;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * These three delegate directly to ReflectIdLoader and return whatever it returns.
     */
    public static String getDeviceChannel(Context context) {
        return ReflectIdLoader.getExtraId(context);
    }

    public static String getRomVersion(Context context) {
        return ReflectIdLoader.getAltId(context);
    }

    public static String getRomName(Context context) {
        return ReflectIdLoader.getId(context);
    }

    /**
     * Checks in the order suffix match, build type, then incremental, so a device matching several
     * gets the first. A device with only an incremental match skips the build-type branch, because
     * isBuildTypeMatch is already false whenever isIncrementalMatch is true.
     */
    public static String getRomType() {
        String romType;
        if (isPropertySuffixMatched()) {
            romType = HexDecryptUtils.decrypt(new byte[]{}, 89);
        } else if (isBuildTypeMatched()) {
            romType = HexDecryptUtils.decrypt(new byte[]{}, 251);
        } else if (isIncrementalMatched()) {
            romType = HexDecryptUtils.decrypt(new byte[]{}, 227);
        } else {
            // Returned when no flag matched.
            romType = HexDecryptUtils.decrypt(new byte[]{}, 185);
        }
        return romType;
    }

    public static boolean hasMarker() {
        return BuildFlags.hasMarkerFlag;
    }
}
