/*
 * Process-wide singleton that holds the ad-hiding flag and the latest deep-link parameters.
 * setDeeplinkParams replaces the whole map under the instance lock; reads of either field take no
 * lock.
 */
package app.sdk.facade;

import java.util.HashMap;

/**
 * 宿主Activity的SDK门面：保存深度链接带来的参数和隐藏广告标志
 */
public final class SdkFacade {

    public static final SdkFacade INSTANCE = new SdkFacade();

    /**
     * 为1时宿主获得焦点后不再展示待展示的广告
     */
    public int hideAdFlag;
    public final HashMap<String, String> deeplinkParams = new HashMap<>();

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    public int getHideAdFlag() {
        return hideAdFlag;
    }

    public synchronized void setDeeplinkParams(HashMap<String, String> params) {
        deeplinkParams.clear();
        deeplinkParams.putAll(params);
    }
}
