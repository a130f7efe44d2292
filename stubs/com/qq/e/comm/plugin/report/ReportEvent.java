// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.report;

public class ReportEvent {
    public final int eventId;
    public long viewId;
    public int action;
    public ReportCallback callback;
    public ReportParams params;

    public ReportEvent(int eventId) {
        this.eventId = eventId;
    }

    public ReportEvent setViewId(long viewId) {
        this.viewId = viewId;
        return this;
    }

    public ReportEvent setAction(int action) {
        this.action = action;
        return this;
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    public void setParams(ReportParams params) {
        this.params = params;
    }
}
