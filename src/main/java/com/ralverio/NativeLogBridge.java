/*
 * Routes log messages to one process-wide listener and declares a set of static native entry
 * points. forwardLog hands its level, tag and message to the registered listener unchanged. When
 * no listener is set, it drops the message and writes one fixed error line through
 * android.util.Log instead. setListener replaces the single stored listener, and null restores the
 * fallback. As a public static method, forwardLog can be called from native code through JNI.
 */
package com.ralverio;

import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

public class NativeLogBridge {
    /**
     * Receives each forwarded level, tag and message exactly as passed to forwardLog.
     */
    public interface LogListener {
        void onLog(int level, String tag, String msg);
    }
    /**
     * One static slot shared by all callers; only the last setListener call takes effect.
     */
    private static LogListener listener;

    public static void forwardLog(int level, String tag, String msg) {
        // The caller's tag and message are not used on the fallback path.
        if (listener != null)
            listener.onLog(level, tag, msg);
        else Log.e(Base64DecryptUtils.decrypt(new byte[] {}, 48), HexDecryptUtils.decrypt(new byte[] {}, 185));
    }

    public static void setListener(LogListener l) {
        listener = l;
    }

    /**
     * Each native method here is bound through JNI, and calling one throws UnsatisfiedLinkError if
     * no loaded library supplies it.
     */
    public static native void JWovWgwUpYSzlfiGoNr(final String level);

    public static native void dyruRQnICnxpDRfh();

    public static native void HhTxLBWTVhWpD(final int code);

    public static native void RXrJYA(final String text);

    public static native void prZygTexjkXqv(final String key, String value);

    public static native void FvOVt(final int code, String text,
                                    final int extra);

    public static native void KUukmp();

    public static native void WlsQmI();

    public static native void cgoecb(String key, String name, String text, String extra);

    public static native void vkPhBpSLnh(String key, String name, String text, String extra);

    public static native void FNMpuqetyvIUmYu();

    public static native void lAgJuL();

    public static native void AIjhI(final String key, final int value, final float amount);

    public static native void LJDSCf(final String key, final float value);

    public static native void pLzsfGRn(final String key, final int index, final float amount);

    public static native void hinqOw(final String key, final int index, final float amount);

    public static native void PQVZJuVBSuOVEyYMtdGX(final String key, final String name, final float amount);

    public static native void vGDIbqoCSQASty(final String key, final String name, final float amount);

    public static native void MmtCGU();
}
