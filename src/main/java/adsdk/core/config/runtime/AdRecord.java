/*
 * Process-wide runtime ad settings; DEBUG is read once from SdkState when the instance is created.
 */
package adsdk.core.config.runtime;

import app.device.SdkState;

/**
 * 运行时广告配置
 */
public class AdRecord {
    private static final AdRecord INSTANCE = new AdRecord();

    public boolean DEBUG = SdkState.isDebug();

    public static AdRecord getInstance() {
        return INSTANCE;
    }
}
