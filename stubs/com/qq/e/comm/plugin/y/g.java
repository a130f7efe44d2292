// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.y;

import android.graphics.Bitmap;
import android.graphics.Movie;

import java.io.File;

public class g {
    public final Movie movie;
    public final Bitmap bitmap;
    public final boolean local;
    public final File file;

    g(b builder) {
        movie = builder.movie;
        bitmap = builder.bitmap;
        local = builder.local;
        file = builder.file;
    }

    public static class b {
        Movie movie;
        Bitmap bitmap;
        boolean local;
        File file;

        public b a(Movie movie) { this.movie = movie; return this; }
        public b a(Bitmap bitmap) { this.bitmap = bitmap; return this; }
        public b a(boolean local) { this.local = local; return this; }
        public b a(File file) { this.file = file; return this; }
        public g a() { return new g(this); }
    }
}
