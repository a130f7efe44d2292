/*
 * Resolves resource ids by name through the app package's resource table, using fixed-type
 * wrappers whose type names are decoded at run time. It also reads a named int array field from a
 * class found by reflection.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.reflect.Field;

import app.lifecycle.bootstrap.AppContext;

public class ResourceIdUtils {
    /**
     * Each lookupResId wrapper fixes the type argument and passes the name through unchanged.
     */
    public static int lookupResId1(String name) {
        return getResourceId(HexDecryptUtils.decrypt(new byte[]{}, 132), name);
    }

    /**
     * Loads the class named by the package name plus a decoded suffix. It returns the public
     * static field whose name matches exactly.
     */
    public static int[] findIntArrayByName(Context context, String name) {
        try {
            Class<?> clz = Class.forName(context.getPackageName() + HexDecryptUtils.decrypt(new byte[]{}, 170));
            Field[] fieldArray = clz.getFields();
            for (Field field : fieldArray) {
                if (TextUtils.equals(field.getName(), name)) {
                    // field.get(null) reads a static field. A value that is not an int array fails
                    // the cast and lands in the catch.
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            // Do nothing
        }
        // A failure or no matching field yields an empty array rather than null, so callers can
        // iterate without a check.
        return new int[]{};
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, so callers must read
     * 0 as not found.
     */
    public static int getResourceId(String type, String name) {
        Context context = AppContext.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int lookupResId2(String name) {
        return getResourceId(Base64DecryptUtils.decrypt(new byte[]{}, 92), name);
    }

    public static int lookupResId3(String name) {
        return getResourceId(HexDecryptUtils.decrypt(new byte[]{}, 64), name);
    }

    public static int lookupResId4(String name) {
        return getResourceId(HexDecryptUtils.decrypt(new byte[]{}, 126), name);
    }

    public static int lookupResId5(String name) {
        return getResourceId(Base64DecryptUtils.decrypt(new byte[]{}, 239), name);
    }

    public static int lookupResId6(String name) {
        return getResourceId(HexDecryptUtils.decrypt(new byte[]{}, 187), name);
    }

    public static int lookupResId7(String name) {
        return getResourceId(Base64DecryptUtils.decrypt(new byte[]{}, 30), name);
    }

    public static int lookupResId8(String name) {
        return getResourceId(HexDecryptUtils.decrypt(new byte[]{}, 111), name);
    }
}
