// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.a.c;

import android.content.Context;

import com.tencent.ams.a.a.b.g;

public class c_2 {
    /** The rules in force; the AMS server that sends them is not here, so the media app sets them. */
    public static volatile g rules = new g();
    public static volatile Context context;
    public static volatile String productId;

    public static void c(Context context) {
        c_2.context = context;
    }

    public static void c(Context context, String productId) {
        c_2.productId = productId;
    }

    public static g a() {
        return rules;
    }
}
