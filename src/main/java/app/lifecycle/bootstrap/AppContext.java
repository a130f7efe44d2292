/*
 * Process-wide holder of the Application, which init fills during attach. It adds thin wrappers
 * that ask ActivityTracker for the top or the resumed activity. It also keeps a startup stage
 * number that only rises, a logging switch mirrored into AppLogger, and shortcuts that open the
 * agreement or privacy page through RemoteConfig on the resumed activity.
 */
package app.lifecycle.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.device.AppLogger;
import app.lifecycle.ActivityTracker;

/**
 * 应用上下文：持有Application，并从ActivityTracker读取当前的Activity
 */
public final class AppContext {

    public static final AppContext INSTANCE = new AppContext();

    public Application application;
    public int status;
    public boolean loggingEnabled;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the Application itself, so this is null until init has run.
     */
    public Context getContext() {
        return application;
    }

    /**
     * Same as getTopActivity: the newest created, unfinished activity. It can be non-null even
     * when nothing is resumed.
     */
    public Activity getActivity() {
        return getTopActivity();
    }

    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /**
     * 应用是否处于前台
     */
    public boolean isActive() {
        // Relies on ActivityTracker being registered. Before that, no activity is recorded and
        // this returns false.
        return getCurrentActivity() != null;
    }

    /**
     * 当前处于前台的Activity，不在前台时为null
     */
    public Activity getCurrentState() {
        return getCurrentActivity();
    }

    /**
     * 启动进行到的阶段：1 attach，2 create，3 首个Activity
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Only moves forward. With status 3, setStatus(2) leaves it at 3, so a late call from an
        // earlier stage cannot undo progress.
        if (status > this.status) {
            this.status = status;
        }
    }

    /**
     * 当前Activity的类名
     */
    public String getDetail() {
        // Uses the top activity, not the resumed one. A name is therefore returned even in the
        // background, as long as an unfinished activity exists.
        Activity activity = getTopActivity();
        return activity == null ? null : activity.getClass().getName();
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
        AppLogger.setDebugMode(enabled);
    }

    /**
     * 在当前Activity上打开用户协议页
     */
    public void showUserAgreement() {
        Activity activity = getCurrentActivity();
        // Does nothing when no activity is resumed. Company index 0 picks the first listed
        // address.
        if (activity != null) {
            app.reporting.RemoteConfig.create().openOfferPage(activity, 0);
        }
    }

    /**
     * 在当前Activity上打开隐私政策页
     */
    public void showPrivacyPolicy() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            app.reporting.RemoteConfig.create().openPage(activity, 0);
        }
    }
}
