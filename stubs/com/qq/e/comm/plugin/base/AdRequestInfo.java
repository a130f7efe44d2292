// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.base;

public class AdRequestInfo {
    public int reportType;

    public int getReportType() {
        return reportType;
    }
}
