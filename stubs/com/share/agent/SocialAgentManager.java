package com.share.agent;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the social-share SDK's agent (com.share.agent), which no registry serves.
 * There is no share service here: it records that it was started and which activity it follows,
 * and writes each call to the log under the tag "SocialAgent".
 */
public class SocialAgentManager {

    static final String TAG = "SocialAgent";
    static final SocialAgentManager INSTANCE = new SocialAgentManager();

    public boolean initialized;
    public Activity activity;

    public static SocialAgentManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
        Log.i(TAG, "init");
    }

    public void activityOnCreate(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "activityOnCreate " + activity.getClass().getName());
    }

    public void activityOnResume(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "activityOnResume " + activity.getClass().getName());
    }

    public void activityOnPause(Activity activity) {
        Log.i(TAG, "activityOnPause " + activity.getClass().getName());
    }
}
