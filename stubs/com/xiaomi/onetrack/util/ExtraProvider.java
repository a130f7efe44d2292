// Stand-in for the OneTrack analytics SDK's extra-info holder (outside code): the extra fields that go with each event.
package com.xiaomi.onetrack.util;

import org.json.JSONObject;

public class ExtraProvider {
    private final JSONObject extraInfo = new JSONObject();

    public JSONObject getExtraInfo() {
        return extraInfo;
    }
}
