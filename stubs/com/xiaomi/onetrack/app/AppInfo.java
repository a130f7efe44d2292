// Stand-in for the OneTrack analytics SDK's app-info holder (outside code): the context OneTrack was given and
// the app's version name.
package com.xiaomi.onetrack.app;

import android.content.Context;

import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.util.EnvInfo;

public class AppInfo {
    public static Context getContext() {
        return ContextProvider.getContext();
    }

    public static String getVersionName() {
        return EnvInfo.getAppVersion();
    }
}
