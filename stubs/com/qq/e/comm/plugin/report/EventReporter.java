// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.report;

import com.qq.e.comm.plugin.ad.AdLoaderConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    public static JSONObject buildConfigInfo(AdLoaderConfig config) {
        JSONObject info = new JSONObject();
        if (config != null) {
            try {
                info.put("posId", config.getPosId());
                info.put("placement", config.getPlacementType() == null ? 0 : config.getPlacementType().getId());
            } catch (JSONException ignored) {
            }
        }
        return info;
    }

    public static void report(int eventId, JSONObject data, AdLoaderConfig config, String contextInfo) {
        ReportManager.report(eventId, null, data, buildConfigInfo(config), contextInfo);
    }
}
