package app.init.modules;

import android.app.Application;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

/**
 * Initializes the landing page SDK on the main thread.
 */
public class LandingPageModule implements InitModule {

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void init(Application app) {
        LandingPageSDK.init(app);
    }
}
