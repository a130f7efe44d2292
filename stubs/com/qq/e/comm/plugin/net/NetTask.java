// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.net;

public class NetTask {
    public enum Priority { High, Low }
}
