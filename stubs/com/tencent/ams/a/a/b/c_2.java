// Stand-in for the Tencent AMS click-URL macro SDK (not on Maven Central): only the members com.tencent.ams.a.a.a.UrlMacroFiller uses.
package com.tencent.ams.a.a.b;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    public List<a_2> a = new ArrayList<>();
}
