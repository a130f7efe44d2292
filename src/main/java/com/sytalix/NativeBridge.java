/*
 * Declares two native entry points; the private constructor prevents instances.
 */
package com.sytalix;

public final class NativeBridge {
    private NativeBridge() {}

    public static native void ii1II111(int method, int agree, int result, String scene);

    public static native void sHgqVQtuOKfDuXntrs();
}
