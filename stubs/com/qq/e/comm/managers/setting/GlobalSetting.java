// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.managers.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalSetting {
    private static final Map<String, String> extraUserData = new ConcurrentHashMap<>();

    public static Map<String, String> getExtraUserData() {
        return extraUserData;
    }
}
