/*
 * Static startup entry points, called in lifecycle order. The order is attach, then create, then
 * create, resume and pause for each activity, plus forwarding of new intents and activity results.
 * Each step first sets shared state (both AppContext holders, the key-value stores,
 * ActivityTracker). It then calls the same step on each service from engines(), in engine, loader,
 * navigator order, and finally on ServiceLocator.prefs. Attach, create and the first activity
 * create raise AppContext's stage to 1, 2 and 3 and report that level to Analytics2.
 */
package app.lifecycle.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.device.SdkState;
import app.device.util.KvStore;
import app.device.util.PrefsStore;
import app.device.util.SessionTimer;
import app.lifecycle.ActivityTracker;
import app.service.ServiceLocator;
import app.service.components.Engine;

/**
 * 启动入口：由Application和宿主Activity的LifecycleDispatcher调用，
 * 设置上下文、存储和SDK状态，并把生命周期分发给已登记的服务
 */
public final class SdkLifecycleBridge {

    /**
     * Application.attachBaseContext
     */
    public static void onApplicationAttach(Application application, Context base) {
        // The context holders and stores are set before any service callback runs in this step.
        AppContext.getInstance().init(application);
        app.launch.AppContext.context = application;
        PrefsStore.init(application);
        KvStore.init(application);
        for (Engine engine : engines()) {
            // Each service gets initSdk and then onApplicationAttached before the next service is
            // called.
            engine.initSdk();
            engine.onApplicationAttached(application, base);
        }
        // prefs is not part of engines(), so every step calls it separately, after the list.
        if (ServiceLocator.prefs != null) {
            ServiceLocator.prefs.initSdk();
        }
        AppContext.getInstance().setStatus(1);
        Analytics2.reportLogLevel(1);
    }

    /**
     * Application.onCreate
     */
    public static void onApplicationCreate(Application application) {
        SessionTimer.getSharedInstance().init();
        SdkState.init(application);
        // Activity tracking begins only from this call. Until then, ActivityTracker's queries
        // return null.
        ActivityTracker.getInstance().register(application);
        for (Engine engine : engines()) {
            // For each service, onApplicationCreated is called before init.
            engine.onApplicationCreated(application);
            engine.init(application);
        }
        if (ServiceLocator.prefs != null) {
            ServiceLocator.prefs.init(application);
        }
        com.xiaomi.ad.common.onetrack.OneTrackHelper.getInstance().initialize(application);
        // Set only after every service, prefs and OneTrack have been initialized.
        app.launch.AppContext.initialized = true;
        AppContext.getInstance().setStatus(2);
        Analytics2.reportLogLevel(2);
    }

    /**
     * 宿主Activity创建时（LifecycleDispatcher.onCreate）
     */
    public static void onActivityStart(Activity activity) {
        // Kept as a weak reference so this static field does not keep the activity alive.
        app.launch.AppContext.activityRef = new WeakReference<>(activity);
        for (Engine engine : engines()) {
            engine.onActivityCreated(activity);
        }
        if (ServiceLocator.prefs != null) {
            ServiceLocator.prefs.onActivityCreated(activity);
        }
        AppContext.getInstance().setStatus(3);
        Analytics2.reportLogLevel(3);
    }

    /**
     * 宿主Activity恢复时（LifecycleDispatcher.onResume）
     */
    public static void onBeforeActivityCreate(Activity activity) {
        // Runs on each resume and refreshes the stored reference, so it points to the activity
        // resumed most recently.
        app.launch.AppContext.activityRef = new WeakReference<>(activity);
        for (Engine engine : engines()) {
            engine.onActivityResumed(activity);
        }
        if (ServiceLocator.prefs != null) {
            ServiceLocator.prefs.onActivityResumed(activity);
        }
    }

    /**
     * 宿主Activity暂停时（LifecycleDispatcher.onPause）
     */
    public static void onActivityStop(Activity activity) {
        // Forwards the pause only. The stored activity reference is left as it is.
        for (Engine engine : engines()) {
            engine.onActivityPaused(activity);
        }
        if (ServiceLocator.prefs != null) {
            ServiceLocator.prefs.onActivityPaused(activity);
        }
    }

    public static void dispatchNewIntent(Activity activity, Intent intent) {
        // Only loader and navigator receive new intents and results here. engine and prefs are not
        // called.
        if (ServiceLocator.loader != null) {
            ServiceLocator.loader.onNewIntent(activity, intent);
        }
        if (ServiceLocator.navigator != null) {
            ServiceLocator.navigator.onNewIntent(activity, intent);
        }
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ServiceLocator.loader != null) {
            ServiceLocator.loader.onActivityResult(activity, requestCode, resultCode, data);
        }
        if (ServiceLocator.navigator != null) {
            ServiceLocator.navigator.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 登记的生命周期服务：engine、loader、navigator
     */
    public static List<Engine> engines() {
        // Rebuilt on every call from the current ServiceLocator fields. A service set later is
        // included in later steps, and null fields are skipped.
        List<Engine> list = new ArrayList<>(3);
        if (ServiceLocator.engine != null) {
            list.add(ServiceLocator.engine);
        }
        if (ServiceLocator.loader != null) {
            list.add(ServiceLocator.loader);
        }
        if (ServiceLocator.navigator != null) {
            list.add(ServiceLocator.navigator);
        }
        return list;
    }
}
