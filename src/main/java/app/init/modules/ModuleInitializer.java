package app.init.modules;

import android.app.Application;

import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;
import app.device.ThreadPools;
import app.device.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the initialization modules and runs each one either on the main thread
 * or on the worker pool.
 */
public class ModuleInitializer {

    
    public static List<Class<? extends InitModule>> moduleClasses;

    public static void initAll(Application application) {
        List<Class<? extends InitModule>> classes = getModuleClasses();
        
        for (Class<? extends InitModule> moduleClass : classes) {
            if (moduleClass == null) continue;

            InitModule module = null;
            try {
                module = moduleClass.newInstance();
            } catch (Exception e) {
                String msg = e.getMessage();
                AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 218), msg);
            }

            if (module == null) continue;

            if (module.runOnMainThread()) {
                postInitOnMain(module, application);
            } else {
                initOnExecutor(module, application);
            }
        }
    }

    public static void postInitOnMain(final InitModule module, final Application application) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (module != null) {
                    module.init(application);
                }
            }
        });
    }

    public static void initOnExecutor(final InitModule module, final Application application) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                if (module != null) {
                    module.init(application);
                }
            }
        });
    }

    public static List<Class<? extends InitModule>> getModuleClasses() {
        if (moduleClasses == null) {
            moduleClasses = new ArrayList<>();
            moduleClasses.add(AppGlobalModule.class);
            moduleClasses.add(TaskInitModule.class);
            moduleClasses.add(FinalInitModule.class);
            moduleClasses.add(ReceiverModule.class);
            moduleClasses.add(DebugToggleModule.class);
            moduleClasses.add(ProviderInitModule.class);
            moduleClasses.add(LandingPageModule.class);
        }
        return moduleClasses;
    }
}
