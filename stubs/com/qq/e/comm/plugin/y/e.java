// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.y;

import android.graphics.Bitmap;
import android.graphics.Movie;

public class e {
    private final Bitmap bitmap;
    private final Movie movie;

    public e() {
        this(null, null);
    }

    public e(Bitmap bitmap) {
        this(bitmap, null);
    }

    public e(Movie movie) {
        this(null, movie);
    }

    private e(Bitmap bitmap, Movie movie) {
        this.bitmap = bitmap;
        this.movie = movie;
    }

    public Bitmap a() { return bitmap; }
    public Movie b() { return movie; }
    public boolean c() { return movie != null; }
}
