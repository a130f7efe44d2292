// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.utils;

public class ANE {
    /** The SDK's native cipher is not here: the stand-in server sends its answer in plain text. */
    public static String decrypt(String data) {
        return data;
    }
}
