// Stand-in for the Xiaomi ad SDK's system-property reader (outside code): reads android.os.SystemProperties
// by reflection, as apps must; "" when the property is unset or cannot be read.
package com.xiaomi.ad.common.util;

public class SystemProperties {
    public static String getProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
