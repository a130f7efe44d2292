// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.common;

import java.util.UUID;

public class IdUtils {
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
