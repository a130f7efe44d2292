// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.apkmanager.status;

import android.content.Context;

import com.qq.e.comm.plugin.apkmanager.util.ApkInstallChecker;

public class ApkStatusManager {
    private static final ApkStatusManager INSTANCE = new ApkStatusManager();

    public static ApkStatusManager getInstance() {
        return INSTANCE;
    }

    /** 1 when the package is installed, else 0. */
    public int getStatus(Context context, String packageName) {
        return ApkInstallChecker.isInstalled(context, packageName) ? 1 : 0;
    }
}
