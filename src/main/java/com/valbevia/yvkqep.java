/*
 * Declares static entry points that are implemented in native code, and routes log calls to one
 * registrable listener. QHVDf passes its three arguments to the listener set by setListener. When
 * no listener is set, it writes a fixed error entry to the Android log instead.
 */
package com.valbevia;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public class yvkqep {

    public static native void JqLCMG(int first, int second);

    public static native void NWAEMnyt(String value);

    public static native void RnkPdKqJnnKMozbG(int first, int second);

    public static native void ZYEZYbxWkJLiP(String first, String second, String third);

    public static native void fXmsENXGNkC(int value);

    public static native void kfXn(String value);

    public static native void pJnUIubbosr(String value);

    public static native void wXUMUXLBwltoWuXRZDXn(String first, String second, String third);

    /**
     * The field is static, so all callers share one listener; setting it again replaces the old
     * one, and setting null brings back the fallback.
     */
    private static LogListener listener;

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void QHVDf(int isWarn, String tag, String message) {
        // The field is read once into a local so that the null check and the call use the same
        // listener.
        LogListener current = listener;
        if (current != null) {
            current.onLog(isWarn, tag, message);
        } else {
            Log.e(Base64DecryptUtils.decrypt(new byte[]{}, 215), Base64DecryptUtils.decrypt(new byte[]{}, 191));
        }
    }

    public interface LogListener {

        void onLog(int isWarn, String tag, String message);
    }
}
