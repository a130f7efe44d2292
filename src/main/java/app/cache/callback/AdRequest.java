/*
 * Records in a lazily created singleton whether the catalog finished loading, and logs each
 * result.
 */
package app.cache.callback;

import app.device.util.LogUtils;

/**
 * <Pre>
 *     desc  : 任务目录的请求结果：CatalogManager 在目录加载结束时通知
 * </Pre>
 */
public class AdRequest {

    public static AdRequest instance;

    public boolean catalogLoaded = false;

    public static AdRequest getInstance() {
        if (instance == null) {
            instance = new AdRequest();
        }
        return instance;
    }

    public void onCatalogLoaded(boolean loaded, Object extra) {
        // The flag is overwritten on every call and extra is not used, so only the latest result
        // counts.
        catalogLoaded = loaded;
        LogUtils.logDebugFlow(AdRequest.class.getSimpleName(), String.valueOf(loaded));
    }
}
