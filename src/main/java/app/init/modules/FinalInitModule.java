package app.init.modules;

import android.app.Application;

import app.download.cache.AppCacheProxy;

/**
 * Initializes the cache proxy on the main thread.
 */
public final class FinalInitModule implements InitModule {

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void init(Application app) {
        AppCacheProxy.init(app);
    }
}
