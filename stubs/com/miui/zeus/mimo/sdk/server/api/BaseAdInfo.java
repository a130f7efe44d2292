// Stand-in for the Xiaomi MiMo ad SDK's ad record (outside code): the fields the ad server's JSON
// carries, mapped by Gson, with the members the app calls.
package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;

public class BaseAdInfo {

    /** Source/type/slot of the ad shown last, filled by the app's "ad shown" report. */
    public static HashMap<String, String> adInfoMap = new HashMap<>();

    public long id;
    public String upId;
    public long refreshInterval;
    public int circulationMaxTime;

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }

    public String templateType;

    public String getTemplateType() {
        return templateType;
    }
}
