// Stand-in for the Xiaomi MiMo ad SDK's reward-video template kinds (outside code): an ad's template type
// names one; some show the app icon.
package com.miui.zeus.mimo.sdk.ad.reward;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum RewardTemplateType {
    TEMPLATE_DEFAULT(false),
    TEMPLATE_6(true),
    TEMPLATE_6_HORIZONTAL(true);

    private final boolean needDownloadAppIconResource;

    RewardTemplateType(boolean needDownloadAppIconResource) {
        this.needDownloadAppIconResource = needDownloadAppIconResource;
    }

    public static RewardTemplateType typeOf(BaseAdInfo info) {
        if (info != null) {
            for (RewardTemplateType type : values()) {
                if (type.name().equals(info.getTemplateType())) {
                    return type;
                }
            }
        }
        return TEMPLATE_DEFAULT;
    }

    public boolean isNeedDownloadAppIconResource() {
        return needDownloadAppIconResource;
    }
}
