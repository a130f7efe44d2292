/*
 * Stores a boolean flag as one of two decoded strings in a lazily created PrefsStore. It reads the
 * flag back by comparing the stored value with a decoded string, and a true override skips the
 * read.
 */
package app.device;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public final class SettingsFlags {
    public static PrefsStore prefs;
    public static void writeFlag(boolean value) {
        // The store is created on first use by either method and then shared through the static
        // field.
        if (prefs == null) prefs = new PrefsStore(Base64DecryptUtils.decrypt(new byte[]{}, 167));
        prefs.putString(HexDecryptUtils.decrypt(new byte[]{}, 123), value ? Base64DecryptUtils.decrypt(new byte[]{}, 127) : Base64DecryptUtils.decrypt(new byte[]{}, 230));
    }
    public static boolean isFlagSet(boolean overrideInput) {
        // A true input returns true without touching storage.
        if (overrideInput) return true;
        return checkStoredFlag();
    }
    public static boolean checkStoredFlag() {
        if (prefs == null) prefs = new PrefsStore(Base64DecryptUtils.decrypt(new byte[]{}, 38));
        // A missing key gives the decoded default. That default counts as set only if it equals
        // the compared string.
        String v = prefs.getString(HexDecryptUtils.decrypt(new byte[]{}, 227), HexDecryptUtils.decrypt(new byte[]{}, 120));
        return TextUtils.equals(v, Base64DecryptUtils.decrypt(new byte[]{}, 158));
    }
}
