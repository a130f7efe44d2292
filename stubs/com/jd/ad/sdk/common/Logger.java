// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.common;

import android.util.Log;

public class Logger {
    public static void d(String msg) { Log.d("JadSdk", String.valueOf(msg)); }
    public static void e(String msg) { Log.e("JadSdk", String.valueOf(msg)); }
}
