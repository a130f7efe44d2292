package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.qq.e.comm.constants.CustomPkgConstants;

public class AdActivityNames {
    public static String getAdActivityName() {
        String adActivityName = CustomPkgConstants.getADActivityName();
        return null == adActivityName ? Base64DecryptUtils.decrypt(new byte[]{}, 121) : adActivityName;
    }

    public static String getDownloadServiceName() {
        String downLoadServiceName = CustomPkgConstants.getDownLoadServiceName();
        return null == downLoadServiceName ? Base64DecryptUtils.decrypt(new byte[]{}, 184) : downLoadServiceName;
    }

    public static String getLandscapeAdActivityName() {
        String landscapeADActivityName = CustomPkgConstants.getLandscapeADActivityName();
        return null == landscapeADActivityName ? Base64DecryptUtils.decrypt(new byte[]{}, 119) : landscapeADActivityName;
    }

    public static String getPortraitAdActivityName() {
        String portraitADActivityName = CustomPkgConstants.getPortraitADActivityName();
        return null == portraitADActivityName ? Base64DecryptUtils.decrypt(new byte[]{}, 141) : portraitADActivityName;
    }

    public static String getRewardvideoLandscapeAdActivityName() {
        String rewardvideoLandscapeADActivityName = CustomPkgConstants.getRewardvideoLandscapeADActivityName();
        return null == rewardvideoLandscapeADActivityName ? Base64DecryptUtils.decrypt(new byte[]{}, 163) : rewardvideoLandscapeADActivityName;
    }

    public static String getRewardvideoPortraitAdActivityName() {
        String rewardvideoPortraitADActivityName = CustomPkgConstants.getRewardvideoPortraitADActivityName();
        return null == rewardvideoPortraitADActivityName ? Base64DecryptUtils.decrypt(new byte[]{}, 87) : rewardvideoPortraitADActivityName;
    }
}
