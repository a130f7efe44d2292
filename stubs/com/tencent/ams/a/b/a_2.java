// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.b;

import android.util.Log;

public class a_2 {
    public static void a(String msg) {
        Log.d("AMS", String.valueOf(msg));
    }

    public static void a(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }
}
