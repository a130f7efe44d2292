/*
 * Finds the Activity behind a Context or a View, tells whether an Activity can still be used,
 * reads one global system setting, and can move the app's own task to the front.
 * getActivityFromView first unwraps the root view's context through getActivityFromContext; if
 * that yields nothing, it searches the child views with getActivityFromViewGroup. bringAppToFront
 * and isGlobalSettingEnabled both take their config and application context from the shared
 * SdkContext.
 */
package com.qq.ads.comm.plugin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.util.Iterator;
import java.util.List;

public class ActivityUtil {

    /**
     * Recurses through the getBaseContext() chain of ContextWrappers until it reaches an Activity.
     * Returns null for a null context or for any context that is not a ContextWrapper, so the
     * chain ends at the first plain Context.
     */
    public static Activity getActivityFromContext(Context context) {
        Activity result = null;

        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                result = (Activity) context;
            } else {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                Context baseContext = contextWrapper.getBaseContext();
                result = getActivityFromContext(baseContext);
            }
        }

        return result;
    }

    public static Activity getActivityFromView(View view) {
        Activity result = null;

        if (view != null) {
            View rootView = view.getRootView();
            if (rootView != null) {
                result = getActivityFromContext(rootView.getContext());
                // The root view's context may be a non-Activity context, for example when the view
                // was inflated with the application context, so the search falls back to the
                // children.
                if (result == null && rootView instanceof ViewGroup) {
                    result = getActivityFromViewGroup((ViewGroup) rootView);
                }
            }
        }

        return result;
    }

    /**
     * Scans the direct children in index order and returns the Activity of the first child whose
     * context unwraps to one. A null group, or a group with no children, gives null.
     */
    public static Activity getActivityFromViewGroup(ViewGroup viewGroup) {
        Activity result = null;

        if (viewGroup != null) {
            int childCountMax = viewGroup.getChildCount();
            int childCount = childCountMax;

            for (int i = 0; i < childCount; i++) {
                View tmpView = viewGroup.getChildAt(i);

                if (tmpView == null) continue;

                result = getActivityFromContext(tmpView.getContext());
                if (result != null) {
                    break;
                } else if (tmpView instanceof ViewGroup) {
                    // Only the first nested group is searched
                    return getActivityFromViewGroup((ViewGroup) tmpView);
                }
            }
        }

        return result;
    }

    @SuppressLint("MissingPermission")
    public static void bringAppToFront(){
        // The int config defaults to 1, so the method runs unless the config sets the value to 0.
        if (SdkContext.getInstance().getConfig().getInt(Base64DecryptUtils.decrypt(new byte[]{}, 75), 1) != 0) {
            try {
                Context context = SdkContext.getInstance().getContext();
                // Runtime permissions only exist from API 23, so older devices skip the check; on
                // newer ones nothing happens unless the permission is granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Base64DecryptUtils.decrypt(new byte[]{}, 219)) == PackageManager.PERMISSION_GRANTED) {
                    ActivityManager activityManager = (ActivityManager)context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 209));
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20);

                    if (runningTaskInfos == null){
                        return;
                    }

                    Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfos.iterator();
                    ActivityManager.RunningTaskInfo runningTaskInfo;
                    String packageName;

                    // Walks the returned tasks, at most 20, until it finds one whose top activity
                    // belongs to this app's package; if none matches, it returns without moving
                    // anything.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        runningTaskInfo = iterator.next();
                        packageName = runningTaskInfo.topActivity.getPackageName();
                    } while (!context.getPackageName().equals(packageName));

                    // Flag 1 is ActivityManager.MOVE_TASK_WITH_HOME.
                    activityManager.moveTaskToFront(runningTaskInfo.id, 1);
                }
            } catch (Exception e){
                Logger.e(HexDecryptUtils.decrypt(new byte[]{}, 106), e);
            }
        }
    }

    /**
     * isDestroyed() only exists from API 17, so older devices check isFinishing alone. A null
     * activity always counts as not alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        boolean result = false;

        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result = true;
                if (activity.isFinishing()) {
                    result = false;
                }
            } else if (!activity.isFinishing() && !activity.isDestroyed())
                result = true;
        }

        return result;
    }

    public static boolean isGlobalSettingEnabled(){
        Context context = SdkContext.getInstance().getContext();

        // Settings.Global needs API 17, so older devices always return false; otherwise the
        // setting must be exactly 1, and a missing setting reads as 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Settings.Global.getInt(context.getContentResolver(), Base64DecryptUtils.decrypt(new byte[]{}, 35), 0) == 1;
    }
}
