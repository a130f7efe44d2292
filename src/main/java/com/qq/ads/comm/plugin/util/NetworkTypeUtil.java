/*
 * Reads an integer type from SDK config once, defaulting to 1, and answers two membership checks
 * against it; with the default, isType1Or2 is true and isType2Or3 false.
 */
package com.qq.ads.comm.plugin.util;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

public class NetworkTypeUtil {
    public static volatile Integer sType;

    public static boolean isType1Or2() {
        int type = getType();
        return type == 2 || type == 1;
    }

    public static boolean isType2Or3() {
        int type = getType();
        return type == 2 || type == 3;
    }


    /**
     * @comment 从本地配置数据中获取
     */
    public static int getType() {
        // Lazy load without a lock: concurrent first calls may each read config.
        if (sType == null) {
            sType = SdkContext.getInstance().getConfig().getInteger(
                    Base64DecryptUtils.decrypt(new byte[]{}, 44),
                    1);
        }
        return sType;
    }
}
