// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.report;

import com.qq.e.comm.plugin.ad.AdPlacementType;
import com.qq.e.comm.plugin.model.AdData;

import org.json.JSONObject;

public class ReportCallback {
    public String posId;
    public AdPlacementType placementType;
    public String adId;
    public JSONObject adObject;

    public static ReportCallback fromAd(AdData adData) {
        ReportCallback callback = new ReportCallback();
        if (adData != null) {
            callback.posId = adData.getPosId();
            callback.placementType = adData.getPlacementType();
            callback.adId = adData.getAdId();
        }
        return callback;
    }

    public void setPosId(String posId) { this.posId = posId; }
    public void setPlacementType(AdPlacementType placementType) { this.placementType = placementType; }
    public void setAdId(String adId) { this.adId = adId; }
    public void setAdObject(JSONObject adObject) { this.adObject = adObject; }

    @Override
    public String toString() {
        return "{pos=" + posId + ", type=" + placementType + ", ad=" + adId + '}';
    }
}
