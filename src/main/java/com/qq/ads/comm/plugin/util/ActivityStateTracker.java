/*
 * Records, for each task, the latest lifecycle state of every activity as an
 * Application.ActivityLifecycleCallbacks. Each callback writes a code into a LinkedHashMap keyed
 * by the activity's hashCode: created 1, started 2, resumed 3, paused 4, stopped 5, and 6 for a
 * destroy during a configuration change. That map sits in taskStates under the activity's task id
 * and is built on first use by getTaskStateMap. onActivityCreated reads the task's last entry
 * before recording the new activity, which is how topActivityId gets set; onActivityDestroyed
 * clears it. getInstance lazily creates one shared tracker.
 */
package com.qq.ads.comm.plugin.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {
    public static volatile ActivityStateTracker instance;
    /**
     * Holds the hashCode of an activity created while the last-recorded activity of its task was
     * stopped, or 0 when there is none or that activity has since been destroyed.
     */
    public int topActivityId;

    /** Taskid -> <Activity实例的hashcode, Activity状态> */
    public SparseArray<LinkedHashMap<Integer, Integer>> taskStates = new SparseArray<LinkedHashMap<Integer, Integer>>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // LinkedHashMap keeps insertion order, and a put on an existing key does not move that
        // key. So the last entry is the activity most recently added to this task, not the one
        // most recently updated. Example: A created, then B created, then A resumed: the last
        // entry is still B.
        Map.Entry<Integer, Integer> lastEntry = getLastEntry(activity);
        if (lastEntry != null) {
            // State 6 marks an instance destroyed during a configuration change. Its entry is
            // dropped here so the activity recorded below becomes the task's last entry in place
            // of the stale one.
            if (lastEntry.getValue() == 6) {
                getTaskStateMap(activity).remove(lastEntry.getKey());
            } else if (lastEntry.getValue() == 5) {
                // Example: the last entry holds 5 because onActivityStopped ran for it, so the new
                // activity's hashCode becomes topActivityId.
                topActivityId = activity.hashCode();
            }
        }
        traceEvent(activity, HexDecryptUtils.decrypt(new byte[]{}, 218));
        // This runs after the checks above, so getLastEntry saw the previous activity rather than
        // this one.
        recordState(activity, 1);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A configuration-change destroy keeps the entry, marked 6, so the next onActivityCreated
        // in the task can find and remove it. Any other destroy removes the entry at once, and the
        // task's map stays in taskStates even when it becomes empty.
        if (activity.isChangingConfigurations()) {
            recordState(activity, 6);
        } else {
            getTaskStateMap(activity).remove(activity.hashCode());
        }
        if (activity.hashCode() == topActivityId) {
            topActivityId = 0;
        }
        traceEvent(activity, HexDecryptUtils.decrypt(new byte[]{}, 84));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        traceEvent(activity, Base64DecryptUtils.decrypt(new byte[]{}, 221));
        recordState(activity, 4);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        traceEvent(activity, HexDecryptUtils.decrypt(new byte[]{}, 191));
        recordState(activity, 3);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        traceEvent(activity, Base64DecryptUtils.decrypt(new byte[]{}, 188));
        recordState(activity, 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        traceEvent(activity, Base64DecryptUtils.decrypt(new byte[]{}, 104));
        recordState(activity, 5);
    }

    private void traceEvent(Activity activity, String event) {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static ActivityStateTracker getInstance() {
        if (null == instance) {
            synchronized (ActivityStateTracker.class) {
                if (null == instance) {
                    instance = new ActivityStateTracker();
                }
            }
        }
        return instance;
    }

    private void recordState(Activity activity, int state) {
        // Overwrites the state of an activity that is already recorded without changing its
        // position in the map.
        getTaskStateMap(activity).put(activity.hashCode(), state);
    }

    private LinkedHashMap<Integer, Integer> getTaskStateMap(Activity activity) {
        // taskStates is a SparseArray keyed by task id, so each task gets its own ordered map,
        // created empty the first time any of its activities is seen.
        LinkedHashMap<Integer, Integer> map = taskStates.get(activity.getTaskId());
        if (map == null) {
            map = new LinkedHashMap<Integer, Integer>();
            taskStates.put(activity.getTaskId(), map);
        }
        return map;
    }

    /**
     * Walks the whole map to reach the final entry, because LinkedHashMap exposes no direct tail
     * access here; it returns null when the task has no recorded activities.
     */
    private Map.Entry<Integer, Integer> getLastEntry(Activity activity) {
        LinkedHashMap<Integer, Integer> map = getTaskStateMap(activity);
        Map.Entry<Integer, Integer> lastEntry = null;
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            lastEntry = entry;
        }
        return lastEntry;
    }

    public int getTopActivityId() {
        return topActivityId;
    }
}
