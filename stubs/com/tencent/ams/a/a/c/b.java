// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.a.c;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class b {
    /** Device values that parameters can take, keyed by source name. */
    public static Map<String, String> a(Context context) {
        Map<String, String> values = new HashMap<>();
        values.put("package", context.getPackageName());
        values.put("os", String.valueOf(Build.VERSION.SDK_INT));
        values.put("model", Build.MODEL);
        values.put("androidid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return values;
    }

    /** Values of one rule: its id and extra argument. */
    public static Map<String, String> d(Context context, String ruleId, String extra) {
        Map<String, String> values = new HashMap<>();
        values.put("rule", ruleId);
        if (extra != null) {
            values.put("extra", extra);
        }
        return values;
    }
}
