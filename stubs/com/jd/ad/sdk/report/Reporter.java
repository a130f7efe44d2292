// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.report;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Reporter {
    public static final String DEFAULT_ID = "";
    public static final int TYPE_FAILURE = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_ERROR = 3;
    /** "type:code" of each report, in order. */
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static void report(String source, int type, int code, String msg) {
        sent.add(type + ":" + code);
        Log.d("JadReport", source + " " + type + " " + code + " " + msg);
    }

    public static void reportStart(String source) {
        Log.d("JadReport", source + " start");
    }
}
