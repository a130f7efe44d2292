// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_jt;

public class jad_an {
    /** Ad kinds. */
    public static class jad_bo {
        public static final int jad_cp = 1;
        public static final int jad_jt = 2;
        public static final int jad_dq = 3;
        public static final int jad_fs = 4;
    }
}
