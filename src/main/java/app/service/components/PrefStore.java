/*
 * Subset of Engine's hooks without extending Engine: SDK setup, context init, and activity create,
 * resume and pause.
 */
package app.service.components;

import android.app.Activity;
import android.content.Context;

/**
 * 随Activity生命周期运行的服务
 */
public interface PrefStore {

    void initSdk();

    void init(Context context);

    void onActivityCreated(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
