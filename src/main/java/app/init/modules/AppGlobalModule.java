package app.init.modules;

import android.app.Application;

import com.market.sdk.utils.AppGlobal;

/**
 * Sets up the global application context.
 */
public class AppGlobalModule implements InitModule {

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public void init(Application app) {
        AppGlobal.setContext(app);
    }
}
