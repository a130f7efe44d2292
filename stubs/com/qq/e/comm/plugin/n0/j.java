// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.n0;

import android.content.Context;
import android.graphics.Movie;
import android.widget.ImageView;

public class j extends ImageView {
    public Movie movie;

    public j(Context context) {
        super(context);
    }

    /** Shows a GIF. */
    public void a(Movie movie) {
        this.movie = movie;
        invalidate();
    }
}
