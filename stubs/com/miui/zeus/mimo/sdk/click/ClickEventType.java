// Stand-in for the Xiaomi MiMo ad SDK's click handling kinds (outside code). The SDK's per-area click
// rules come from its server; here every area of an ad takes the default handling.
package com.miui.zeus.mimo.sdk.click;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum ClickEventType {
    CLICK_DISABLE,
    CLICK_NO_AUTO_DOWNLOAD,
    CLICK_AUTO_DOWNLOAD,
    DEFAULT;

    public static ClickEventType typeOf(ClickAreaType area, BaseAdInfo adInfo) {
        return area == null || adInfo == null ? CLICK_DISABLE : DEFAULT;
    }
}
