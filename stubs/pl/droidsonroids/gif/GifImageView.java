// Stand-in for android-gif-drawable's GifImageView (outside code). The real library is an AAR whose GIF
// decoder is native code that does not load under Robolectric; this ImageView shows a resource's first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
