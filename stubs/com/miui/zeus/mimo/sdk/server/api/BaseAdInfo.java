// Stand-in for the Xiaomi MiMo ad SDK's ad record (outside code): the fields the ad server's JSON
// carries, mapped by Gson, with the members the app calls.
package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;
import java.util.List;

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

    public List<String> clickMonitorUrls;
    public List<String> viewMonitorUrls;
    public List<String> playMonitorUrls;
    public List<String> stopMonitorUrls;
    public List<String> finishMonitorUrls;
    public String adPassBack;
    public List<String> assetUrls;

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public String getFirstAssetUrl() {
        return assetUrls == null || assetUrls.isEmpty() ? null : assetUrls.get(0);
    }
}
