// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.apkmanager;

import com.qq.e.comm.plugin.apkmanager.util.ApkInstallChecker;
import com.qq.e.comm.plugin.core.SdkContext;

public class ApkManager {
    private static final ApkManager INSTANCE = new ApkManager();

    public static ApkManager getInstance() {
        return INSTANCE;
    }

    /** 1 when the package is installed, else 0. */
    public int getStatus(String packageName) {
        return ApkInstallChecker.isInstalled(SdkContext.getInstance().getContext(), packageName) ? 1 : 0;
    }
}
