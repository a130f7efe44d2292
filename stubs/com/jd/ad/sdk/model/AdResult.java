// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdResult {
    private final List<AdInfo> items = new ArrayList<>();

    /** The ads of a config answer: {"items": [{"id", "mediaType", "state"}]}. */
    public static AdResult parse(JSONObject json) {
        AdResult result = new AdResult();
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.items.add(new AdInfo(item.optString("id"), item.optInt("mediaType"), item.optInt("state")));
            }
        }
        return result;
    }

    public List<AdInfo> getItems() {
        return items;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (AdInfo item : items) {
            array.put(new JSONObject().put("id", item.getId()).put("mediaType", item.getMediaType())
                    .put("state", item.getState()));
        }
        return new JSONObject().put("items", array);
    }
}
