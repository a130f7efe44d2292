// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.core;

import android.content.Context;

import com.qq.e.comm.plugin.core.config.ConfigProvider;

public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private Context context;
    private final ConfigProvider config = new ConfigProvider();
    private final ConfigProvider sdkConfig = new ConfigProvider();
    private final Settings settings = new Settings();
    private final SdkInfo sdkInfo = new SdkInfo();
    private final AppStatus appStatus = new AppStatus();
    private final VersionInfo versionInfo = new VersionInfo();
    private final DeviceStatus deviceInfo = new DeviceStatus();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /** What the SDK's init does: keeps the application context and the media app id. */
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        sdkInfo.appId = appId;
        appStatus.packageName = context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    /** Remote config of the SDK (global values and per-placement values). */
    public ConfigProvider getConfig() {
        return config;
    }

    public ConfigProvider getConfigProvider() {
        return config;
    }

    public ConfigProvider getConfigManager() {
        return config;
    }

    /** Local config that ships with the SDK. */
    public ConfigProvider getSdkConfig() {
        return sdkConfig;
    }

    public Settings getSettings() {
        return settings;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public DeviceStatus getDeviceInfo() {
        return deviceInfo;
    }

    public static class Settings extends ConfigProvider {
        public volatile boolean serviceStateCheck;

        public boolean isServiceStateCheckEnabled() {
            return serviceStateCheck;
        }
    }

    public static class SdkInfo {
        public volatile String appId;

        public String getAppId() {
            return appId;
        }
    }

    public static class AppStatus {
        public volatile String packageName;
        public final ControlConfig controlConfig = new ControlConfig();

        public String getPackageName() {
            return packageName;
        }

        public ControlConfig getControlConfig() {
            return controlConfig;
        }
    }

    public static class ControlConfig {
        public volatile int style;

        public int getStyle() {
            return style;
        }
    }

    public static class VersionInfo {
        public volatile int version = 1;

        public int getVersion() {
            return version;
        }
    }

    public static class DeviceStatus {
        public volatile String status = "";

        public String getStatus() {
            return status;
        }
    }
}
