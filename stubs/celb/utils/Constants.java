// Stand-in for the celb game shell's constants: the cache key of the "ad just shown" flag.
package celb.utils;

public class Constants {
    public static final String Keys = "celb_ad_shown";
}
