// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.event;

import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportManager;

public class AdErrorReporter {
    public static void reportError(ReportCallback callback, int code, boolean reportStatus) {
        if (reportStatus) {
            ReportManager.report(code, callback);
        }
    }
}
