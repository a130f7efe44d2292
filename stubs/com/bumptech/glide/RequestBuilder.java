// Stand-in for Glide's RequestBuilder (outside code): see Glide. submit() loads on a worker thread.
package com.bumptech.glide;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestBuilder<T> {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public String model;
    public int resourceId;

    public RequestBuilder<T> load(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    /** Shows the loaded resource in the view (a GIF shows as its first frame). */
    public void into(ImageView view) {
        view.setImageResource(resourceId);
    }

    public RequestBuilder<T> load(String url) {
        this.model = url;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Future<T> submit() {
        final String url = model;
        return EXECUTOR.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    InputStream in = conn.getInputStream();
                    try {
                        return (T) BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        });
    }
}
