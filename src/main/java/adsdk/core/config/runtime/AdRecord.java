package adsdk.core.config.runtime;

/**
 * 运行时广告配置
 */
public class AdRecord {
    private static final AdRecord INSTANCE = new AdRecord();

    public boolean DEBUG;

    public static AdRecord getInstance() {
        return INSTANCE;
    }
}
