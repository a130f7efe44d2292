// Stand-in for Glide (outside code). The real Glide is an AAR that pulls in a chain of androidx AARs;
// this keeps the calls the app makes: with(context).asBitmap().load(url).submit() fetches the URL
// through the JDK and decodes it into a Bitmap.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
