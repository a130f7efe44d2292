// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_qd;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class jad_cp {
    /** Event kinds: a wrong parameter, a request error. */
    public static final int jad_jt = 1;
    public static final int jad_er = 2;
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void jad_an(String trackId, int kind, int code, String msg, int sen) {
        events.add(kind + ":" + code);
        Log.d("JadSdk", trackId + " " + kind + " " + code + " " + msg + " sen=" + sen);
    }

    public static void jad_an(String trackId, int kind, int code, String msg) {
        events.add(kind + ":" + code);
        Log.d("JadSdk", trackId + " " + kind + " " + code + " " + msg);
    }
}
