// Stand-in for the Xiaomi MiMo ad SDK's native ad data (outside code): what a loaded native ad shows.
package com.miui.zeus.mimo.sdk;

import java.util.List;

public interface NativeAdData {
    int getAdType();

    int getAdStyle();

    String getAdMark();

    String getTitle();

    String getDesc();

    String getButtonText();

    String getIconUrl();

    String getVideoUrl();

    List<String> getImageList();

    String getAppVersion();

    String getAppPermission();

    String getAppPrivacy();

    String getAppName();

    String getAppDeveloper();
}
