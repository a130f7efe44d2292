// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_nw;

public class jad_an {
    public static final jad_an ILLEGAL_SIZE = new jad_an(0, 0);
    private final int width;
    private final int height;

    private jad_an(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Image size in whole dp; below 1 dp on a side is illegal. */
    private static jad_an of(float width, float height) {
        int w = (int) width;
        int h = (int) height;
        return w < 1 || h < 1 ? ILLEGAL_SIZE : new jad_an(w, h);
    }

    /** Banner. */
    public static jad_an jad_an(float width, float height) { return of(width, height); }
    /** Feed. */
    public static jad_an jad_bo(float width, float height) { return of(width, height); }
    /** Interstitial. */
    public static jad_an jad_dq(float width, float height) { return of(width, height); }
    /** Splash. */
    public static jad_an jad_er(float width, float height) { return of(width, height); }

    public int jad_cp() { return width; }
    public int jad_an() { return height; }
}
