package app.lifecycle.module;

/**
 * <Pre>
 *     desc  : 模块信息回调
 * </Pre>
 */
public interface ModuleInfoCallback {
    void onModuleInfo(ModuleInfo moduleInfo);
}
