/*
 * Captures and reapplies an activity's full-screen UI state as a bit mask, and can force full
 * screen. getFullScreenState records the compat action bar (4 shown, 8 hidden), the platform
 * ActionBar (1 shown, 2 hidden) and the window FLAG_FULLSCREEN (32 set, 16 clear). Passing that
 * mask to setFullScreenState reapplies the recorded state, while enterFullScreen hides both bars
 * and sets the flag. getActivity unwraps ContextWrapper chains so that non-Activity contexts still
 * reach the window.
 */
package com.qq.ads.comm.plugin.util;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.WindowManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.compat.ActionBarHost;
import com.qq.e.comm.plugin.compat.ActionBarWrapper;

public class FullScreenUtil {

  public FullScreenUtil() {
  }

  /**
   * Bits are set only for parts that exist; 0 means no compat host and no activity. 1024 is
   * FLAG_FULLSCREEN. Example: a visible platform action bar, no flag and no compat host gives 1 |
   * 16 = 17.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static int getFullScreenState(Context context) {
    int setFullScreenState = 0;
    ActionBarHost activityAction = ActionBarHost.from(context);
    if (activityAction != null) {
      setFullScreenState |= isActionBarShowing(activityAction) ? 4 : 8;
    }
    Activity activity = getActivity(context);
    if (activity != null) {
      ActionBar actionBar = activity.getActionBar();
      if (actionBar != null) {
        setFullScreenState |= actionBar.isShowing() ? 1 : 2;
      }
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      if (lp != null) {
        if ((lp.flags & 1024) > 0) {
          setFullScreenState |= 32;
        } else {
          setFullScreenState |= 16;
        }
      }
    }
    return setFullScreenState;
  }

  /**
   * Within each pair one bit wins when both are set: 4 over 8, 2 (hide) over 1, and 16 (clear)
   * over 32. A part whose bits are both absent is left unchanged.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void setFullScreenState(Context context, int fullScreenState) {
    ActionBarHost activityAction = ActionBarHost.from(context);
    if (activityAction != null) {
      if ((fullScreenState & 4) > 0) {
        setActionBarVisible(activityAction, true);
      } else if ((fullScreenState & 8) > 0) {
        setActionBarVisible(activityAction, false);
      }
    }
    Activity activity = getActivity(context);
    if (activity != null) {
      ActionBar actionBar = activity.getActionBar();
      if (actionBar != null) {
        if ((fullScreenState & 2) > 0) {
          actionBar.hide();
        } else if ((fullScreenState & 1) > 0) {
          actionBar.show();
        }
      }
      if ((fullScreenState & 16) > 0) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else if ((fullScreenState & 32) > 0) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
    }
  }

  /**
   * The show/hide animation is disabled, so the bar changes immediately instead of animating.
   */
  public static void setActionBarVisible(ActionBarHost activityAction, boolean visible) {
    ActionBarWrapper bar = activityAction.getActionBar();
    if (bar != null) {
      bar.setShowHideAnimationEnabled(false);
      if (visible) {
        bar.show();
      } else {
        bar.hide();
      }
    }
  }

  public static boolean isSdkAtLeast14() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  /**
   * A missing bar counts as hidden.
   */
  public static boolean isActionBarShowing(ActionBarHost activityAction) {
    ActionBarWrapper bar = activityAction.getActionBar();
    if (bar == null) {
      return false;
    }
    return bar.isShowing();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static void enterFullScreen(Context context) {
    ActionBarHost activityAction = ActionBarHost.from(context);
    if (activityAction != null) {
      setActionBarVisible(activityAction, false);
    }
    Activity activity = getActivity(context);
    if (activity != null) {
      ActionBar actionBar = activity.getActionBar();
      if (actionBar != null) {
        actionBar.hide();
      }
      // Unlike setFullScreenState, this always sets the flag, even if neither action bar exists.
      activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  /**
   * Walks getBaseContext down wrapper chains until an Activity is found. A chain ending in a
   * non-wrapper, non-Activity context returns null.
   */
  public static Activity getActivity(Context context) {
    if (context == null) {
      return null;
    } else if (context instanceof Activity) {
      return (Activity) context;
    } else if (context instanceof ContextWrapper) {
      return getActivity(((ContextWrapper)context).getBaseContext());
    } else {
      return null;
    }
  }

  /**
   * True only when the named class loads and the API level is at least 14. A missing class gives
   * false.
   */
  public static boolean hasBase64Class() {
    try {
      Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 148));
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    } catch (ClassNotFoundException e) {
    }
    return false;
  }

  public static boolean hasHexClass() {
    try {
      // Same check as hasBase64Class, with a different class name.
      Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 106));
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    } catch (ClassNotFoundException e) {
    }
    return false;
  }
}
