/*
 * Holds the setup flags copied from a Builder. The final fields are fixed once build() returns,
 * and the same Builder can be reused. The builder defaults logging to off and every other flag to
 * on. Its methods can set logging and turn off remote config or crash reporting; pushEnabled,
 * analytics and autoUpdate can only be changed through their public fields. Only four of the six
 * builder flags appear on ConfigOptions, because analytics and autoUpdate are read into locals and
 * then discarded.
 */
package app.lifecycle.bootstrap;

/**
 * 初始化配置;
 * 使用Builder构造者模式完成两个类的值传递
 */
public final class ConfigOptions {
    public final boolean logging;              //Log是否启用
    public final boolean pushEnabled;        //推送是否启用
    public final boolean crashReport;        //崩溃日志上报是否启用
    public final boolean remoteConfig;       //远程配置是否启用

    public boolean getLogging() {
        return logging;
    }
    public boolean getPushEnabled() {return pushEnabled;}
    //将Builder类中的值赋值给ConfigOptions;
    public ConfigOptions(Builder builder) {
        logging = builder.logging;
        crashReport = builder.crashReport;
        boolean analytics = builder.analytics;
        boolean autoUpdate = builder.autoUpdate;
        remoteConfig = builder.remoteConfig;
        pushEnabled = builder.pushEnabled;
    }

    public static final class Builder {
        public boolean logging = false;
        public boolean crashReport = true;
        public boolean analytics = true;
        public boolean autoUpdate = true;
        public boolean remoteConfig = true;
        public boolean pushEnabled = true;

        //禁用远程配置
        public Builder withoutRemoteConfig() {
            this.remoteConfig = false;
            return this;
        }

        //构建最终对象
        public ConfigOptions build() {
            return new ConfigOptions(this);
        }

        //设置Log开关
        public Builder setLogging(boolean logging) {
            this.logging = logging;
            return this;
        }
        //禁用崩溃日志上报
        public Builder withoutCrashReport() {
            this.crashReport = false;
            return this;
        }
    }
}
