/*
 * Pins an Activity to the orientation it is currently showing, and later puts back whatever
 * orientation it had requested before. lockOrientation acts only when the current request is one
 * of the free-rotating values in validOrientations. It turns the configuration and the display
 * rotation into a fixed portrait or landscape request, normal or reverse, and stores the old
 * request in savedOrientations. restoreOrientations reapplies every stored request and empties the
 * map. The Safely wrappers catch IllegalStateException from these calls and log it.
 */
package com.qq.ads.comm.plugin.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class OrientationLocker {
    /**
     * These requests count as free rotation. The set is built once when the class loads and cannot
     * be modified. FULL_USER is included only from JELLY_BEAN_MR2 on.
     */
    public static final Set<Integer> validOrientations;
    /**
     * Maps each locked activity to the request to put back. Weak keys mean an activity that is
     * collected before restore drops out of the map.
     */
    public Map<Activity, Integer> savedOrientations;

    static {
        Integer[] legit;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            legit = new Integer[]{ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_USER, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR};
        } else {
            legit = new Integer[]{ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_USER, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_FULL_USER};
        }

        validOrientations = Collections.unmodifiableSet(new HashSet(Arrays.asList(legit)));
    }

    public OrientationLocker() {
        this.savedOrientations = new WeakHashMap(1);
    }

    /**
     * Reverse portrait and reverse landscape are requested only when this returns true. Otherwise
     * the plain orientation is used.
     */
    private boolean isSdkAbove8() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    public void lockOrientationSafely(Activity activity) {
        try {
            this.lockOrientation(activity);
        } catch (IllegalStateException e) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 97), e);
        }

    }

    public void restoreOrientationSafely() {
        try {
            this.restoreOrientations();
        } catch (IllegalStateException e) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 142), e);
        }

    }

    /**
     * Pins the activity to its current physical orientation and remembers the
     * previously requested one so that it can be restored later.
     */
    public void lockOrientation(Activity activity) {
        int requestedOrientation = activity.getRequestedOrientation();
        // An activity that already requests a fixed orientation is left alone and not saved. A
        // second lock on the same activity is therefore a no-op and keeps the first saved value.
        if (validOrientations.contains(requestedOrientation)) {
            int orientation = activity.getResources().getConfiguration().orientation;
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            StringBuilder stringBuilder = new StringBuilder();
            Logger.log(stringBuilder.append(Base64DecryptUtils.decrypt(new byte[]{}, 177)).append(orientation == Configuration.ORIENTATION_LANDSCAPE ? HexDecryptUtils.decrypt(new byte[]{}, 111) : HexDecryptUtils.decrypt(new byte[]{}, 245)).append(Base64DecryptUtils.decrypt(new byte[]{}, 89)).append(rotation).toString(), new Object[0]);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape, rotation 270 gives REVERSE_LANDSCAPE and rotation 90 gives
                // LANDSCAPE.
                if (this.isSdkAbove8() && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (this.isSdkAbove8() && (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_90)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            this.savedOrientations.put(activity, requestedOrientation);
        }

    }

    public void restoreOrientations() {
        if (null == this.savedOrientations) {
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 79));
        } else {
            // Having more than one saved activity is only logged; every entry is still restored.
            if (this.savedOrientations.size() > 1) {
                Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 149));
            }

            Set<Activity> toRestore = this.savedOrientations.keySet();
            Iterator<Activity> iterator = toRestore.iterator();

            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // A key whose activity has been collected is skipped instead of dereferenced.
                if (activity != null) {
                    activity.setRequestedOrientation(this.savedOrientations.get(activity));
                }
            }

            // Clearing the map means a second restore call changes nothing.
            this.savedOrientations.clear();
        }

    }
}
