// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.o;

public class c_2 {
    public final boolean resume;
    public final int connectTimeout;
    public final int readTimeout;

    c_2(b builder) {
        resume = builder.resume;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    /** Builder: a(boolean) resume, a(int) connect timeout, b(int) read timeout, a() build. */
    public static class b {
        boolean resume;
        int connectTimeout = 10000;
        int readTimeout = 10000;

        public b a(boolean resume) {
            this.resume = resume;
            return this;
        }

        public b a(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public b b(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
