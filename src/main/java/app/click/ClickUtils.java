/*
 * Sets a click listener on a view, doing nothing when the view is null.
 */
package app.click;

import android.view.View;

/**
 * 点击监听的设置
 */
public class ClickUtils {
    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
