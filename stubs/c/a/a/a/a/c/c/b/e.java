// Stand-in for an obfuscated MiMo ad SDK class (outside code): the feed ad's video view type, which the app
// only names (app.ad.feed.view.FeedViewHolder.getVideoView()).
package c.a.a.a.a.c.c.b;

import android.content.Context;
import android.widget.FrameLayout;

public class e extends FrameLayout {

    public e(Context context) {
        super(context);
    }
}
