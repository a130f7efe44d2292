// Stand-in for Glide's RequestManager (outside code): see Glide.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class RequestManager {

    public final Context context;

    public RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Unlike Glide, whose builders keep their RequestManager and context, this stub builds each
     * one bare, linked to neither.
     */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }

    public RequestBuilder<Drawable> load(int resourceId) {
        return new RequestBuilder<Drawable>().load(resourceId);
    }

    public RequestBuilder<Drawable> load(String path) {
        return new RequestBuilder<Drawable>().load(path);
    }
}
