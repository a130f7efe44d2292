// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.common;

import java.nio.charset.Charset;

public class CommonConstants {
    public static final Charset CHARSET = Charset.forName("UTF-8");
}
