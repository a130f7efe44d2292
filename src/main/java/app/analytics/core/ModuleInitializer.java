package app.analytics.core;

import android.app.Application;

/**
 * <Pre>
 *     desc  : 使用 Application 初始化
 * </Pre>
 */
public abstract class ModuleInitializer {
    public abstract boolean initWithApplication(Application application);
}
