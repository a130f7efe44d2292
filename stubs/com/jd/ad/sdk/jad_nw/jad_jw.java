// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_nw;

public class jad_jw {
    private static final Loaders LOADERS = new Loaders();

    public static Loaders jad_an() {
        return LOADERS;
    }

    public static class Loaders {
        /** The native ad loader. */
        public jad_fs jad_an() {
            return new jad_hu();
        }
    }
}
