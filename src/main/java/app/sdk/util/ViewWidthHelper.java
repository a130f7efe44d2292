package app.sdk.util;

import android.view.View;
import android.view.ViewTreeObserver;

/** Watches a view that an ad SDK hands in until it has a width, then lays its parent out again to fit it. */
public class ViewWidthHelper {

    public static void observeWidth(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() <= 0) {
                    return;
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (view.getParent() != null) {
                    view.getParent().requestLayout();
                }
            }
        });
    }
}
