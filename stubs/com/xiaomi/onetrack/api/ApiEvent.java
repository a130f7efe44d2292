// Stand-in for the OneTrack analytics SDK's API event (outside code): an event as handed in by a caller.
package com.xiaomi.onetrack.api;

public class ApiEvent {
    private final String eventName;
    private final String deviceIdA;
    private final String deviceIdB;
    private final long timestamp;
    private final String appId;
    private final String channel;

    public ApiEvent(String eventName, String deviceIdA, String deviceIdB, long timestamp, String appId, String channel) {
        this.eventName = eventName;
        this.deviceIdA = deviceIdA;
        this.deviceIdB = deviceIdB;
        this.timestamp = timestamp;
        this.appId = appId;
        this.channel = channel;
    }

    public String getEventName() {
        return eventName;
    }

    public String getDeviceIdA() {
        return deviceIdA;
    }

    public String getDeviceIdB() {
        return deviceIdB;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }
}
