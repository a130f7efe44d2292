// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_kt;

import android.util.Log;

public class jad_na {
    public static void jad_bo(String msg) {
        Log.w("JadSdk", msg);
    }
}
