// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.data;

public class AdPolicy {
    public int maxVersion;
    public int minVersion;
    public boolean hostCheckEnabled;
    public String tag;

    public int getMaxVersion() { return maxVersion; }
    public int getMinVersion() { return minVersion; }
    public boolean isHostCheckEnabled() { return hostCheckEnabled; }
    public String getTag() { return tag; }
}
