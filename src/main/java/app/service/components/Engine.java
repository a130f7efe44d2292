/*
 * Lifecycle hooks a service receives: SDK setup, initialisation with a context, application attach
 * and create, and activity create, resume, pause and destroy. Loader and ActivityListener extend
 * it.
 */
package app.service.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * 随应用和Activity生命周期运行的服务
 */
public interface Engine {

    void initSdk();

    void init(Context context);

    void onApplicationCreated(Application application);

    void onApplicationAttached(Application application, Context base);

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
