// Stand-in for the OneTrack analytics SDK's record callback (outside code).
package com.xiaomi.onetrack.api;

public interface EventCallback {
    void onRecord(String channel, String event);
}
