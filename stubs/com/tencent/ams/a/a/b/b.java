// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.a.b;

public class b {
    /** Rule id. */
    public String a;
    /** Domain the rule applies to (its a: the url's host ends with it). */
    public Domain b;
    /** Click report (its b: the parameter that carries the click report url). */
    public Click c;
    /** Parameters that the rule fills. */
    public c_2 e;
    /** Text before each parameter name, and between name and value. */
    public String f;
    public String g;
    /** Extra argument for the rule's own values. */
    public String i;

    public static class Domain {
        public String a;
    }

    public static class Click {
        public String b;
    }
}
