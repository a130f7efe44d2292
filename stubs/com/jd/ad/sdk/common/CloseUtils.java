// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.common;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
