// Stand-in for the Xiaomi MiMo ad SDK's banner template kinds (outside code): an ad's template type names
// one; each gives the layout the banner inflates (a plain one here) and its five-elements text style.
package com.miui.zeus.mimo.sdk.ad.banner;

import android.graphics.Color;

import com.ex.sqdzz.mig.R;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum BannerAdTemplateType {
    TEMPLATE_1(Color.DKGRAY, false),
    TEMPLATE_2(Color.WHITE, true);

    private final int fiveElementsTextColor;
    private final boolean fiveElementsHasShadowLayer;

    BannerAdTemplateType(int fiveElementsTextColor, boolean fiveElementsHasShadowLayer) {
        this.fiveElementsTextColor = fiveElementsTextColor;
        this.fiveElementsHasShadowLayer = fiveElementsHasShadowLayer;
    }

    public static BannerAdTemplateType typeOf(BaseAdInfo info) {
        if (info != null) {
            for (BannerAdTemplateType type : values()) {
                if (type.name().equals(info.getTemplateType())) {
                    return type;
                }
            }
        }
        return TEMPLATE_1;
    }

    public int getLayoutId(boolean useAppElements) {
        return R.layout.mimo_banner_template;
    }

    public int getFiveElementsTextColor() {
        return fiveElementsTextColor;
    }

    public boolean isFiveElementsHasShadowLayer() {
        return fiveElementsHasShadowLayer;
    }
}
