/*
 * Defines the contract an ad platform adapter fulfils. Subclasses must supply ad and bid
 * configuration, loading (plain or with a parameter map), showing, listener wiring, readiness
 * checks, destruction, activity results and permission results. Every other hook has an empty
 * default, including the activity lifecycle callbacks, splash requests, request codes, extra
 * parameters, timeouts and resume, so a subclass overrides only what its platform uses. Cache
 * support defaults to off.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.lifecycle.module.ModuleInfo;
import app.lifecycle.module.ModuleInfoCallback;

import java.util.HashMap;

public abstract class BaseAdAdapter {
    public abstract ModuleInfo getAdConfig();

    public abstract ModuleInfo getBidConfig();

    public abstract void destroyAd();

    public abstract int getPlatformId();

    public abstract void loadAd(ModuleInfoCallback listener, int imageAdCount);

    public abstract void showAd(final ModuleInfoCallback adShowListener);

    public abstract boolean isLoaded();

    public abstract boolean canShowAd();

    public abstract void setAdListener(ModuleInfoCallback adListener);

    /**
     * Unlike the activity callbacks below, result handling is abstract, so every adapter must
     * implement it even if it ignores the result.
     */
    public abstract void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data);

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {}

    public void onActivityStart(Activity activity) {}

    public void onActivityStop(Activity activity) {}

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {}

    public void onActivityNewIntent(Activity activity, Intent intent) {}

    public void onActivityPause(Activity activity) {}

    public void onActivityResume(Activity activity) {}

    public void onActivitySaveInstanceState(Activity activity) {}

    /**
     * The default does nothing and never invokes event, so a caller waiting on that callback gets
     * no answer from adapters that don't override it.
     */
    public void requestSplashAd(String deeplink, String url, ModuleInfoCallback event) {}

    public void onActivityBackPressed(Activity activity) {}

    public void onActivityDestroy(Activity activity) {}

    /**
     * 设置请求广告代码
     */
    public void setAdRequestCode(int code, ModuleInfoCallback event) {}

    /**
     * Abstract, whereas setAdParams below has an empty default, so only loading with parameters is
     * mandatory for subclasses.
     */
    public abstract void loadAdWithParams(HashMap<String, String> params, ModuleInfoCallback listener);

    public void setAdParams(HashMap<String, String> params, ModuleInfoCallback listener) {

    }

    /**
     * 传递广告参数
     */
    public void setLocalExtras(HashMap<String, String> params) {

    }

    /**
     * 设置用户自定义信息
     */
    public void setCustomInfo(String key, String params) {

    }

    public abstract boolean isReady();

    /**
     * 广告超时控制
     */
    public void runOnAdTimeout(Context context, Runnable listener) {

    }

    public void onAdResume() {

    }

    /**
     * 是否开启广告缓存，默认不开启。
     */
    public Boolean isAdCacheEnabled() {
        // Returns a boxed false rather than null, so callers that unbox the default result never
        // hit a null.
        return false;
    }

    /**
     * 适配器权限处理
     */
    public abstract void onPermissionsResult(int updateAdPlatformId, String[] permissions, String moduleToken, String action, ModuleInfoCallback event);

}
