// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_kt;

import java.util.UUID;

public class jad_cn {
    /** A new track id. */
    public static String jad_an() {
        return UUID.randomUUID().toString();
    }
}
