// Stand-in for the Xiaomi MiMo ad SDK's interstitial template kinds (outside code): an ad's template
// type names one of them.
package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum InterstitialTemplateType {
    TEMPLATE_GH,
    TEMPLATE_DEFAULT_GH,
    TEMPLATE_CD,
    TEMPLATE_CD_HORIZONTAL,
    TEMPLATE_DEFAULT_CD,
    TEMPLATE_DEFAULT_CD_HORIZONTAL;

    public static InterstitialTemplateType typeOf(BaseAdInfo info) {
        if (info == null || info.getTemplateType() == null) {
            return null;
        }
        for (InterstitialTemplateType type : values()) {
            if (type.name().equals(info.getTemplateType())) {
                return type;
            }
        }
        return null;
    }

    public boolean isNeedDownloadAppIconResource() {
        return this == TEMPLATE_GH || this == TEMPLATE_DEFAULT_GH;
    }
}
