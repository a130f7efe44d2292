/*
 * Computes a set of boolean device flags once, in the static initializer, from
 * Build.VERSION.INCREMENTAL, Build.TYPE and strings returned by ReflectStringInvoker. Each flag
 * compares a value against a pattern, an exact string or a suffix or substring produced by the
 * decrypt helpers. The flags are final, so they keep the values from the first time the class
 * loads.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.channel.ReflectStringInvoker;

public class BuildFlags extends Build {
    public static final boolean isIncrementalMatch;
    public static final boolean isBuildTypeMatch;
    public static final boolean isPropertySuffixMatch;
    public static final boolean hasMarkerFlag;

    static {
        // Check the incremental version against a pattern
        isIncrementalMatch = !TextUtils.isEmpty(Build.VERSION.INCREMENTAL) &&
                Build.VERSION.INCREMENTAL.matches(Base64DecryptUtils.decrypt(new byte[]{}, 18));

        // Check the build type, excluding incremental matches
        isBuildTypeMatch = HexDecryptUtils.decrypt(new byte[]{}, 84).equals(Build.TYPE) && !isIncrementalMatch;

        // Check two looked-up values for suffixes
        isPropertySuffixMatch = ReflectStringInvoker.callStatic(HexDecryptUtils.decrypt(new byte[]{}, 14), "").endsWith(HexDecryptUtils.decrypt(new byte[]{}, 188)) ||
                ReflectStringInvoker.callStatic(HexDecryptUtils.decrypt(new byte[]{}, 245), "").endsWith(HexDecryptUtils.decrypt(new byte[]{}, 111));
        String property = ReflectStringInvoker.callStaticDefault(HexDecryptUtils.decrypt(new byte[]{}, 245));
        HexDecryptUtils.decrypt(new byte[]{}, 215).equals(property);

        hasMarkerFlag = ReflectStringInvoker.callStatic(Base64DecryptUtils.decrypt(new byte[]{}, 53), "").contains(Base64DecryptUtils.decrypt(new byte[]{}, 36));
        hasProperty();
    }

    /**
     * Unlike the fields, this is recomputed on every call: it reports whether the looked-up string
     * contains the given substring.
     */
    public static boolean hasProperty() {
        return ReflectStringInvoker.callStaticDefault(Base64DecryptUtils.decrypt(new byte[]{}, 235)).contains(HexDecryptUtils.decrypt(new byte[]{}, 106));
    }

}
