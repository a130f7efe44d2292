// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.model;

public class AdDetail {
    public String title, description, imageUrl, videoUrl, linkUrl;
    public long duration;

    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
