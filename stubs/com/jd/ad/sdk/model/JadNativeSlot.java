// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.model;

public class JadNativeSlot {
    private final String placementId;
    private final float width;
    private final float height;
    private int sen;
    private int adType;
    private int adImageWidth;
    private int adImageHeight;

    public JadNativeSlot(String placementId, float width, float height) {
        this.placementId = placementId;
        this.width = width;
        this.height = height;
    }

    public String getPlacementId() { return placementId; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public int getSen() { return sen; }
    public void setSen(int sen) { this.sen = sen; }
    public int getAdType() { return adType; }
    public void setAdType(int adType) { this.adType = adType; }
    public int getAdImageWidth() { return adImageWidth; }
    public void setAdImageWidth(int adImageWidth) { this.adImageWidth = adImageWidth; }
    public int getAdImageHeight() { return adImageHeight; }
    public void setAdImageHeight(int adImageHeight) { this.adImageHeight = adImageHeight; }
}
