package app.init.modules;

import android.app.Application;

import app.popup.AdStatsReporter;

/**
 * Starts the popup loop on the main thread.
 */
public class ProviderInitModule implements InitModule {

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void init(Application app) {
        AdStatsReporter.getShared().startPopupLoop();
    }
}
