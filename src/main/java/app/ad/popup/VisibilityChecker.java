/*
 * Checks on a handler whether a view is at least half visible, repeating every 500 ms until it is,
 * then calls onAdShow once. The owner must post or call the first run.
 */
package app.ad.popup;

import android.os.Handler;
import android.view.View;

import app.device.ViewUtils;

/**
 * 曝光检测：每隔一段时间检查 View 是否已可见（一半以上），可见时回调一次 onAdShow，之后不再检查
 */
public class VisibilityChecker implements Runnable {
    public static final long INTERVAL = 500;
    public static final double VISIBLE_PERCENT = 0.5;

    public interface OnAdShowListener {
        void onAdShow();
    }

    public final Handler handler;
    public final View view;
    public final OnAdShowListener listener;
    public boolean shown;

    public VisibilityChecker(Handler handler, View view, OnAdShowListener listener) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Once shown is set, any extra posted run returns at once, so the listener fires at most
        // once per checker.
        if (shown) {
            return;
        }
        if (ViewUtils.isViewVisible(view, VISIBLE_PERCENT)) {
            shown = true;
            if (listener != null) {
                listener.onAdShow();
            }
        } else {
            // Reposts itself, so the loop ends only when the view becomes visible.
            handler.postDelayed(this, INTERVAL);
        }
    }
}
