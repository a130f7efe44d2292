package com.qq.ads.comm.plugin.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppForegroundMonitor {

  public static class State {
    public static int UNKNOWN = -1;
    public static int BACKGROUND = 0;
    public static int FOREGROUND = 1;
  }

  public static class Holder {

    public static final AppForegroundMonitor instance = new AppForegroundMonitor();

    public static AppForegroundMonitor getInstance() {
      return instance;
    }
  }

  public static AppForegroundMonitor getInstance() {
    return Holder.getInstance();
  }

  public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
      int activeActivity = activeCount;
      activeCount = activity != null ? activity.hashCode() : activeCount;
      if (activeActivity == 0) {
        enterForeground();
      }
    }

    @Override public void onActivityResumed(Activity activity) {
      int activeActivity = activeCount;
      activeCount = activity != null ? activity.hashCode() : activeCount;
      if (activeActivity == 0) {
        enterForeground();
      }
    }

    @Override public void onActivityPaused(Activity activity) {
      if (activeCount == 0 && activity != null) {
        activeCount = activity.hashCode();
      }
    }

    @Override
    public void onActivityStopped(Activity activity) {
      if (activity != null && activity.hashCode() == activeCount) {
        activeCount = 0;
        enterBackground();
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  };

  public final List<AppForegroundMonitor.Callback> callbacks = new ArrayList<AppForegroundMonitor.Callback>();

  public volatile int state = State.UNKNOWN;

  public Context context;

  // hashCode of the activity last seen in front, 0 while the app is in the background
  public int activeCount;

  public AppForegroundMonitor() {
  }

  private void enterForeground() {
    state = State.FOREGROUND;
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        Iterator<AppForegroundMonitor.Callback> it = callbacks.iterator();
        while (it.hasNext()) {
          if (it.next().onForeground()) {
            it.remove();
          }
        }
      }
    });
  }

  private void enterBackground() {
    state = State.BACKGROUND;
    ThreadUtils.post(new Runnable() {

      @Override
      public void run() {
        Iterator<Callback> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
          if (iterator.next().onBackground()) {
            iterator.remove();
          }
        }
      }
    });
  }

  public void register(Context context) {
    this.context = context;
    if (context instanceof Application) {
      ((Application) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
  }

  public void addCallback(final AppForegroundMonitor.Callback callback) {
    if (callback != null) {
      ThreadUtils.post(new Runnable() {
        @Override
        public void run() {
          if (!callbacks.contains(callback)) {
            callbacks.add(callback);
          }
        }
      });
    }
  }

  public boolean runWithDelay(final TimedCallback callback) {
    if (isForeground()) {
      addCallback(callback);
      long delayTime =
          SdkContext.getInstance().getConfigProvider().getInt(HexDecryptUtils.decrypt(new byte[]{}, 72), 2 * 1000);
      ThreadUtils.postDelayed(new Runnable() {
        @Override
        public void run() {
          removeCallback(callback);
          if (callback != null) {
            callback.onTimeout();
          }
        }
      }, delayTime);
      return true;
    }
    return false;
  }

  public void removeCallback(final Callback callback) {
    if (callback != null) {
      ThreadUtils.post(new Runnable() {

        @Override
        public void run() {
          callbacks.remove(callback);
        }
      });
    }
  }

  public boolean isForeground() {
    if (state == State.UNKNOWN) {
      state = DeviceInfoUtil.isAppOnTop(context) ? State.FOREGROUND : State.BACKGROUND;
    }
    return state == State.FOREGROUND;
  }

  public interface Callback {

    boolean onForeground();

    boolean onBackground();
  }

  public interface TimedCallback extends Callback {

    void onTimeout();
  }
}
