package com.qq.e.comm.plugin.net;

/** Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call. */
public class NetTask {
    public enum Priority { High, Low }
}
