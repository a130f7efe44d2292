// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.qq.e.comm.plugin.y.ImageLoadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final ExecutorService workers = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Runs the plugin's image task (y.ImageLoadTask) for the url into the view. */
    public void loadImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        workers.execute(new ImageLoadTask(url, view, null, false, false, null));
    }
}
