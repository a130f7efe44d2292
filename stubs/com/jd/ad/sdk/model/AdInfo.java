// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.model;

public class AdInfo {
    private final String id;
    private final int mediaType;
    private final int state;

    public AdInfo(String id, int mediaType, int state) {
        this.id = id;
        this.mediaType = mediaType;
        this.state = state;
    }

    public String getId() { return id; }
    public int getMediaType() { return mediaType; }
    public int getState() { return state; }
}
