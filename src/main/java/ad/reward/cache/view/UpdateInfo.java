/*
 * Empty FrameLayout used as a template page's end page; it adds nothing to its parent.
 */
package ad.reward.cache.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 模板页面的结束页
 */
public class UpdateInfo extends FrameLayout {
    public UpdateInfo(Context context) {
        super(context);
    }
}
