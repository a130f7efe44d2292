// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportParams {
    public final JSONObject values = new JSONObject();

    public ReportParams put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            // a NaN or infinite number is left out
        }
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
