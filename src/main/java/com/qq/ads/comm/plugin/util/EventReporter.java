/*
 * Builds and submits two kinds of report event through ReportManager. Each method creates a
 * ReportEvent with its own fixed event code, the caller's view id and action, attaches the
 * callback and a ReportParams map, and then hands the event to ReportManager.report.
 * reportDetailed adds the current control-config style to the elements string. reportBasic sends
 * only the elements string.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;
import com.qq.e.comm.plugin.report.ReportCallback;
import com.qq.e.comm.plugin.report.ReportEvent;
import com.qq.e.comm.plugin.report.ReportManager;
import com.qq.e.comm.plugin.report.ReportParams;

public class EventReporter {
    public static void reportDetailed(long viewId, int action, String elements, ReportCallback callback) {
        ReportEvent writer = (new ReportEvent(2020001)).setViewId(viewId).setAction(action);
        writer.setCallback(callback);
        // The style is read on every call, so each report carries the config as it is at that
        // moment. The chain needs SdkContext's app status and control config to be present.
        int controlStyle = SdkContext.getInstance().getAppStatus().getControlConfig().getStyle();
        ReportParams params = (new ReportParams()).put(Base64DecryptUtils.decrypt(new byte[]{}, 245), controlStyle).put(HexDecryptUtils.decrypt(new byte[]{-79, -60}, 199), elements);
        writer.setParams(params);
        ReportManager.report(writer);
    }

    public static void reportBasic(long viewId, int action, String elements, ReportCallback callback) {
        ReportEvent writer = (new ReportEvent(2020002)).setViewId(viewId).setAction(action);
        writer.setCallback(callback);
        ReportParams params = (new ReportParams()).put(Base64DecryptUtils.decrypt(new byte[]{}, 128), elements);
        writer.setParams(params);
        ReportManager.report(writer);
    }
}
