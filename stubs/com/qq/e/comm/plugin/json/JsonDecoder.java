// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.json;

import org.json.JSONObject;

public class JsonDecoder {
    private static final JsonDecoder INSTANCE = new JsonDecoder();

    public static JsonDecoder getInstance() {
        return INSTANCE;
    }

    /** The SDK's ext JSON comes unencoded here: handed back as it is. */
    public JSONObject decode(JSONObject json) {
        return json;
    }
}
