// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.ext;

import com.qq.e.comm.plugin.model.AdData;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtAdItem extends AdData {
    public String identifier;
    public String secondaryIdentifier;
    public int kind;
    public boolean ready;
    public Detail detail;

    public String getIdentifier() { return identifier; }
    public String getSecondaryIdentifier() { return secondaryIdentifier; }
    public int getKind() { return kind; }
    public boolean isReady() { return ready; }
    public Detail getDetail() { return detail; }

    /** The item's ad JSON, with the flag the SDK sets on it. */
    public static class Detail extends JSONObject {
        public boolean flagged;

        public Detail(String json) throws JSONException {
            super(json);
        }

        public boolean isFlagged() {
            return flagged;
        }
    }
}
