/*
 * Adds a view to the top of its Activity's decor view, full width and wrapped height, and can
 * remove it after a delay. show works only when the view's context is an Activity and the overlay
 * is not already showing. container doubles as the showing flag: show sets it and remove clears
 * it.
 */
package app.ad.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮层
 * 把视图盖在其所属 Activity 的窗口内容之上（顶部），到时长后自动移除
 */
public class OverlayView {
    public final View view;
    public final long duration;
    public ViewGroup container;

    public OverlayView(View view, long duration) {
        this.view = view;
        this.duration = duration;
    }

    public static OverlayView create(View view, long duration) {
        return new OverlayView(view, duration);
    }

    public void show() {
        Context context = view.getContext();
        if (!(context instanceof Activity) || container != null) {
            return;
        }
        // The decor view is the window's root, so the overlay sits above the activity's content.
        container = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        container.addView(view, params);
        // A duration of zero or less keeps the view until remove() is called.
        if (duration > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            }, duration);
        }
    }

    public void remove() {
        // Calling remove when not showing, or calling it a second time, does nothing.
        if (container != null) {
            container.removeView(view);
            container = null;
        }
    }
}
