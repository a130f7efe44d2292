// Stand-in for the OneTrack analytics SDK's cloud-config holder (outside code). The SDK's server addresses are
// not known here: the three URLs come from a setting, the system property "onetrack.server" (unset: no server,
// every request fails at its URL). update() keeps the header of the fetched config; its switches feed EnvInfo.
package com.xiaomi.onetrack.util;

import org.json.JSONObject;

public class CloudConfig {
    private static final CloudConfig INSTANCE = new CloudConfig();
    private volatile JSONObject header = new JSONObject();

    public static CloudConfig getInstance() {
        return INSTANCE;
    }

    private static String server() {
        return System.getProperty("onetrack.server");
    }

    public String getConfigUrl() {
        return server();
    }

    public String getUploadUrl() {
        return server();
    }

    public String getUrl() {
        return server();
    }

    public void update(JSONObject header) {
        this.header = header;
    }

    JSONObject getHeader() {
        return header;
    }
}
