/*
 * Application subclass that calls each framework callback through super and then passes attach and
 * create to SdkLifecycleBridge, handing over the base context on attach; onLowMemory only calls
 * super.
 */
package app.lifecycle.bootstrap;

import android.app.Application;
import android.content.Context;

/**
 * 程序的入口;
 *
 * 先执行attachBaseContext方法,然后再执行onCreate方法
 */
public class AppBootstrap extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkLifecycleBridge.onApplicationAttach(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkLifecycleBridge.onApplicationCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
