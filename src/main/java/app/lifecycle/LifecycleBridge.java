/*
 * Forwards each lifecycle callback it receives to the AnalyticsDispatcher singleton, one call per
 * event, and keeps no state of its own. initSdk only fetches the singleton, so it exists before
 * init passes it a context. onNewIntent has an empty body, so new intents reach no analytics call.
 * Every other callback passes its arguments through unchanged.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talmetec.dispatch.AnalyticsDispatcher;

import app.service.components.Loader;

/**
 * 统计插件的生命周期服务（由com.welnofen.ServiceRegistry登记）：
 * 把应用和宿主Activity的生命周期交给AnalyticsDispatcher
 */
public class LifecycleBridge implements Loader {

    @Override
    public void initSdk() {
        // Fetching the instance is enough to create it. No context is given at this stage.
        AnalyticsDispatcher.getInstance();
    }

    @Override
    public void init(Context context) {
        // SdkLifecycleBridge calls each registered service's onApplicationCreated before its init.
        // In that flow the dispatcher sees applicationOnCreate before init.
        AnalyticsDispatcher.getInstance().init(context);
    }

    @Override
    public void onApplicationCreated(Application application) {
        AnalyticsDispatcher.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttached(Application application, Context base) {
        AnalyticsDispatcher.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AnalyticsDispatcher.getInstance().activityOnDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All four arguments are passed on unchanged, including a null data intent.
        AnalyticsDispatcher.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
}
