/*
 * Implements the PrefStore service by forwarding init and the activity create, resume and pause
 * calls to the SocialAgentManager singleton, keeping no state. initSdk only obtains the instance,
 * and init ignores its Context.
 */
package app.lifecycle.module;

import android.app.Activity;
import android.content.Context;

import com.share.agent.SocialAgentManager;
import com.razerdp.annotations.modules.ServiceImpl;

import app.service.components.PrefStore;

/**
 * <Pre>
 *     desc  : PrefStore 的实现，转发到 SocialAgentManager
 * </Pre>
 */
@ServiceImpl
public class LifecycleServiceImpl implements PrefStore {

    @Override
    public void initSdk() {
        SocialAgentManager.getInstance();
    }

    @Override
    public void init(Context context) {
        SocialAgentManager.getInstance().init();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Each activity callback passes the activity through unchanged.
        SocialAgentManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SocialAgentManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SocialAgentManager.getInstance().activityOnPause(activity);
    }
}
