/*
 * Implements the Engine service by passing each application and activity lifecycle call straight
 * to the SdkFacade singleton, keeping no state of its own. initSdk only obtains the instance, so
 * the facade exists before init, onApplicationAttached and the activity callbacks reach it.
 */
package app.analytics.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.service.components.Engine;

/**
 * <Pre>
 *     desc  : Engine 的实现，转发到 SdkFacade
 * </Pre>
 */
@ServiceImpl
public class AnalyticsServiceImpl implements Engine {

    @Override
    public void initSdk() {
        SdkFacade.getInstance();
    }

    @Override
    public void init(Context context) {
        // The Context argument is not passed on, because SdkFacade.init takes no arguments.
        SdkFacade.getInstance().init();
    }

    @Override
    public void onApplicationCreated(Application application) {
        SdkFacade.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onApplicationAttached(Application application, Context base) {
        // The application and its base context are both passed on unchanged.
        SdkFacade.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        SdkFacade.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SdkFacade.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SdkFacade.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SdkFacade.getInstance().activityOnDestroy(activity);
    }
}
