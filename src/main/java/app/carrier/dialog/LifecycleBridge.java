/*
 * Implements ActivityListener by forwarding each application and activity callback, one to one, to
 * the OrderPayManager singleton. That class gets the lifecycle without registering itself
 * anywhere.
 */
package app.carrier.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.service.components.ActivityListener;

/**
 * The pay module's lifecycle service (registered by com.telvobex.ServiceLocator): hands the
 * application's and the game activity's lifecycle to OrderPayManager.
 */
public class LifecycleBridge implements ActivityListener {

    /**
     * initSdk is left empty, so setup through this bridge happens only in init(Context).
     */
    @Override
    public void initSdk() {
    }

    @Override
    public void init(Context context) {
        // Each call fetches the singleton again, so the bridge keeps no reference and holds no
        // state.
        OrderPayManager.getInstance().init(context);
    }

    @Override
    public void onApplicationCreated(Application application) {
        OrderPayManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttached(Application application, Context base) {
        OrderPayManager.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        OrderPayManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        OrderPayManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        OrderPayManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        OrderPayManager.getInstance().activityOnDestroy(activity);
    }

    /**
     * Only the intent is forwarded, because activityOnNewIntent takes no activity.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        OrderPayManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        OrderPayManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }
}
