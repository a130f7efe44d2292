/*
 * Keeps a process-wide record of activities, fed by Application lifecycle callbacks once register
 * has run. It holds a creation-ordered list of weak references, the first activity created, and
 * the one most recently resumed. Every read and write takes the instance lock, so main-thread
 * callbacks and queries from other threads see one consistent list. Weak references let finished
 * activities be collected. Cleared entries are pruned whenever remove runs and are skipped when
 * the top activity is looked up.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用内的Activity：首个启动的、最上层的和当前处于前台的
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Ordered oldest to newest by creation. Each activity appears at most once, because
     * onActivityCreated removes it before appending it.
     */
    public final List<WeakReference<Activity>> activities = new ArrayList<>();
    public WeakReference<Activity> launchActivity;
    public WeakReference<Activity> currentActivity;
    public boolean registered;
    public Application application;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Application application) {
        // Registers again only for a different Application object. Repeated calls with the same
        // one add no second callback, which would otherwise record every event twice.
        if (!registered || this.application != application) {
            registered = true;
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 当前处于前台（已resume）的Activity
     */
    public synchronized Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * 最后创建且未销毁的Activity
     */
    public synchronized Activity getTopActivity() {
        // Walks from newest to oldest, skipping cleared references and finishing activities. For
        // example, with list [A, B] and B finishing, the result is A.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 本次运行首个创建的Activity
     */
    public synchronized Activity getLaunchActivity() {
        return launchActivity == null ? null : launchActivity.get();
    }

    public synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            // While looking for the given activity, this also drops cleared references, so dead
            // entries do not pile up.
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        remove(activity);
        activities.add(new WeakReference<>(activity));
        // This is also true once the first launch activity has been collected, so the next
        // activity created then becomes the launch one.
        if (getLaunchActivity() == null) {
            launchActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the recorded one. A pause that arrives after
        // another activity's resume therefore keeps the newer one.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        remove(activity);
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
