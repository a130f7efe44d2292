package app.init.modules;

import android.app.Application;

import app.update.UpdateInfo;

/**
 * Initializes the update info singleton on the main thread.
 */
public class TaskInitModule implements InitModule {

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void init(Application app) {
        UpdateInfo.getInstance().init(app);
    }
}
