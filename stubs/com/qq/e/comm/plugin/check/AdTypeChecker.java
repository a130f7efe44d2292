// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.check;

import android.content.Context;

public class AdTypeChecker {
    /** An ad type is supported when its activity class is present. */
    public static boolean isSupported(String className, Context context, String posId) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
