// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void d(String msg) { Log.d("GDT", String.valueOf(msg)); }
    public static void e(String msg) { Log.e("GDT", String.valueOf(msg)); }
    public static void w(String msg, Throwable t) { Log.w("GDT", String.valueOf(msg), t); }
}
