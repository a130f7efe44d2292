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

    /** Shows the loaded resource (or a local image file; else the error image) in the view (a GIF shows as its first frame). */
    public void into(ImageView view) {
        // Unlike Glide, a URL model is never fetched here and the placeholder is never shown.
        if (model == null) {
            view.setImageResource(resourceId);
        } else if (new java.io.File(model).isFile()) {
            view.setImageBitmap(BitmapFactory.decodeFile(model));
        } else if (errorId != 0) {
            view.setImageResource(errorId);
        }
    }

    public int errorId;
    public int placeholderId;

    /**
     * centerCrop does nothing here, unlike Glide, which crops the image to fill the view.
     */
    public RequestBuilder<T> centerCrop() {
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        this.errorId = resourceId;
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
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
