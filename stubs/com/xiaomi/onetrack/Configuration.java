// Stand-in for the OneTrack analytics SDK's configuration (outside code): keeps what the builder is given.
package com.xiaomi.onetrack;

public class Configuration {
    private final boolean exceptionCatcherEnable;
    private final OneTrack.Mode mode;
    private final String channel;
    private final boolean autoTrackActivityAction;
    private final String appId;
    private final String adEventAppId;
    private final String pluginId;
    private final boolean international;

    private Configuration(Builder builder) {
        exceptionCatcherEnable = builder.exceptionCatcherEnable;
        mode = builder.mode;
        channel = builder.channel;
        autoTrackActivityAction = builder.autoTrackActivityAction;
        appId = builder.appId;
        adEventAppId = builder.adEventAppId;
        pluginId = builder.pluginId;
        international = builder.international;
    }

    public boolean isInternational() {
        return international;
    }

    public String getAdEventAppId() {
        return adEventAppId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public OneTrack.Mode getMode() {
        return mode;
    }

    public String getPluginId() {
        return pluginId;
    }

    /**
     * The builder has no setter for international, pluginId or adEventAppId, so isInternational
     * always gives false and the two ids stay null in this stub, whereas the SDK's builder lets
     * the caller set the international flag.
     */
    public static class Builder {
        private boolean exceptionCatcherEnable;
        private OneTrack.Mode mode;
        private String channel;
        private boolean autoTrackActivityAction;
        private String appId;
        private String adEventAppId;
        private String pluginId;
        private boolean international;

        public Builder setExceptionCatcherEnable(boolean enable) {
            exceptionCatcherEnable = enable;
            return this;
        }

        public Builder setMode(OneTrack.Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAutoTrackActivityAction(boolean enable) {
            autoTrackActivityAction = enable;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
