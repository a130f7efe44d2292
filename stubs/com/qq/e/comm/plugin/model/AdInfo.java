// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.model;

public class AdInfo {
    public String name;
    public String id;
    public String[] urls;
    public String description;
    public String extra;
    public String actionText;
    public AdDetail adDetail;
    public String targetUrl;
    public int score;
    public long downloadCount;
    public double price;
    public String appName;
    public String packageName;
    public long fileSize;
    public int apkStatus;

    public void setAdDetail(AdDetail adDetail) { this.adDetail = adDetail; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public void setScore(int score) { this.score = score; }
    public void setDownloadCount(long downloadCount) { this.downloadCount = downloadCount; }
    public void setPrice(double price) { this.price = price; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setDescription(String description) { this.description = description; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public void setApkStatus(int apkStatus) { this.apkStatus = apkStatus; }
    public String getPackageName() { return packageName; }

    @Override
    public String toString() {
        return "AdInfo{name=" + name + ", id=" + id + ", target=" + targetUrl + ", package=" + packageName + '}';
    }
}
