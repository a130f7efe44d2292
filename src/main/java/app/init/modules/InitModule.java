package app.init.modules;

import android.app.Application;

/**
 * Interface for initialization modules.
 */
public interface InitModule {
    /**
     * @return true if module must run on main thread
     */
    boolean runOnMainThread();

    /**
     * Initialize this module with the given application context.
     */
    void init(Application app);
}
