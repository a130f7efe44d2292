/*
 * Makes an Activity's requested orientation follow the device's orientation sensor and adds a
 * manual portrait/landscape toggle. The listener receives angles in degrees. When the system
 * auto-rotate setting reads 1, it maps bands of angles to portrait, landscape or reverse
 * landscape, notifies the callback, and sets the request on the activity. currentState records the
 * last request. toggleLock forces the other orientation and sets locked, and sensor events then
 * only clear the lock once the device physically reaches a matching band. setEnabled starts and
 * stops the listener, and release stops it and drops the activity.
 */
package com.qq.ads.comm.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.lang.ref.WeakReference;

public class OrientationManager {
    public OrientationEventListener orientationListener;
    /**
     * Set by toggleLock. While it is true, sensor events never change the request; they can only
     * release the lock.
     */
    public boolean locked;
    public boolean landscapeFlag;
    public boolean portraitFlag;
    /**
     * 0 means portrait, 1 landscape and 2 reverse landscape, as last requested on the activity.
     */
    public int currentState;
    public int pendingState;
    public boolean enabled;
    public OrientationManager.OrientationCallback callback;
    /**
     * Held weakly so this manager does not keep a finished activity alive. release sets it to
     * null.
     */
    public WeakReference<Activity> activityRef;

    public OrientationManager(Activity activity) {
        this.activityRef = new WeakReference(activity);
        // The listener is given the application context, so it does not hold the activity itself.
        this.initListener(activity.getApplicationContext());
    }

    private void initListener(final Context context) {
        if (null == this.orientationListener) {
            this.orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int oriRotation) {
                    // only follow the sensor while system auto-rotate is switched on
                    boolean hasRotateScreen = 1 == Settings.System.getInt(context.getContentResolver(), HexDecryptUtils.decrypt(new byte[]{}, 105), 0);
                    if (hasRotateScreen) {
                        // Bands: 0–30 or 330 and above is portrait, 240–300 is landscape, and
                        // 61–119 is reverse landscape. Other angles, including -1 when the device
                        // lies flat, change nothing, so the orientation holds until the device is
                        // clearly in another band.
                        if (oriRotation >= 0 && oriRotation <= 30 || oriRotation >= 330) {
                            if (OrientationManager.this.locked) {
                                // Locked after a toggle to landscape (landscapeFlag false),
                                // portrait angles are ignored. Locked after a toggle to portrait
                                // (state 0), the first portrait angle releases the lock and
                                // changes no request.
                                if (OrientationManager.this.currentState > 0 && !OrientationManager.this.landscapeFlag) {
                                    return;
                                }

                                OrientationManager.this.portraitFlag = true;
                                OrientationManager.this.locked = false;
                                OrientationManager.this.currentState = 0;
                                return;
                            }

                            // Already portrait, so repeated events in this band do nothing.
                            if (OrientationManager.this.currentState <= 0) {
                                return;
                            }

                            OrientationManager.this.pendingState = 1;
                            if (null != OrientationManager.this.callback) {
                                OrientationManager.this.callback.onPortrait();
                            }

                            // currentState changes only if the activity is still reachable. If it
                            // is gone, the callback has still fired but the state stays, so a
                            // later event in this band will fire it again.
                            if (null != OrientationManager.this.activityRef && null != OrientationManager.this.activityRef.get()) {
                                OrientationManager.this.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                OrientationManager.this.currentState = 0;
                            }
                        } else if (oriRotation >= 240 && oriRotation <= 300) {
                            if (OrientationManager.this.locked) {
                                // After a toggle to landscape (state 1), reaching this band
                                // releases the lock without a new request. After a toggle to
                                // portrait with portraitFlag false, the event is ignored.
                                if (OrientationManager.this.currentState != 1 && !OrientationManager.this.portraitFlag) {
                                    return;
                                }

                                OrientationManager.this.landscapeFlag = true;
                                OrientationManager.this.locked = false;
                                OrientationManager.this.currentState = 1;
                                return;
                            }

                            // Already landscape, so repeated events in this band do nothing.
                            if (OrientationManager.this.currentState == 1) {
                                return;
                            }

                            OrientationManager.this.pendingState = 0;
                            if (null != OrientationManager.this.callback) {
                                OrientationManager.this.callback.onLandscape();
                            }

                            if (null != OrientationManager.this.activityRef && null != OrientationManager.this.activityRef.get()) {
                                OrientationManager.this.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                OrientationManager.this.currentState = 1;
                            }
                        } else if (oriRotation > 60 && oriRotation < 120) {
                            // A locked state is released here only if the last request was reverse
                            // landscape or portraitFlag is set. The release itself requests
                            // nothing.
                            if (OrientationManager.this.locked) {
                                if (OrientationManager.this.currentState != 2 && !OrientationManager.this.portraitFlag) {
                                    return;
                                }

                                OrientationManager.this.landscapeFlag = true;
                                OrientationManager.this.locked = false;
                                OrientationManager.this.currentState = 2;
                                return;
                            }

                            if (OrientationManager.this.currentState == 2) {
                                return;
                            }

                            OrientationManager.this.pendingState = 0;
                            if (null != OrientationManager.this.callback) {
                                OrientationManager.this.callback.onReverseLandscape();
                            }

                            if (null != OrientationManager.this.activityRef && null != OrientationManager.this.activityRef.get()) {
                                OrientationManager.this.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                OrientationManager.this.currentState = 2;
                            }
                        } else {
                            return;
                        }

                        OrientationManager.this.locked = false;
                    }
                }
            };
        }

    }

    /**
     * The listener is stopped and the activity dropped only if the listener exists. After this,
     * toggleLock only logs.
     */
    public void release() {
        if (null != this.orientationListener) {
            this.orientationListener.disable();
            this.activityRef = null;
        }

    }

    public void setCallback(OrientationManager.OrientationCallback callback) {
        this.callback = callback;
    }

    /**
     * Relies on the constructor having created the listener. No sensor events arrive until this is
     * called with true.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            this.orientationListener.enable();
        } else {
            this.orientationListener.disable();
        }

    }

    /**
     * Flips between portrait and landscape whatever the sensor says. A state of 2 (reverse
     * landscape) counts as not portrait and flips to portrait. Clearing the matching flag makes
     * the listener wait for the device to reach that orientation before it unlocks.
     */
    public void toggleLock() {
        if (null == this.activityRef) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 78));
        } else {
            this.locked = true;
            if (this.currentState == 0) {
                if (null != this.activityRef && null != this.activityRef.get()) {
                    this.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (null != this.callback) {
                        this.callback.onLandscape();
                    }

                    this.currentState = 1;
                    this.landscapeFlag = false;
                }
            } else if (null != this.activityRef && null != this.activityRef.get()) {
                this.activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (null != this.callback) {
                    this.callback.onPortrait();
                }

                this.currentState = 0;
                this.portraitFlag = false;
            }
        }

    }

    public interface OrientationCallback {
        void onReverseLandscape();

        void onLandscape();

        void onPortrait();
    }
}
