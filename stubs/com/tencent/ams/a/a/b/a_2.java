// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.a.b;

public class a_2 {
    /** Source of the value (a key of the device values). */
    public String a;
    /** Parameter name in the url. */
    public String b;
    /** Enabled. */
    public boolean d;
}
