/*
 * Zero-size view that reports when it is attached to or detached from a window once it is added to
 * a container, which marks when exposure checks start and stop.
 */
package adview.ui.widget.common.base.detect;

import android.view.View;
import android.view.ViewGroup;

/**
 * 0 尺寸的检测 View：加入容器后随容器 attach/detach 通知监听者（曝光检测的开始与停止）
 */
public class ShowDetectView extends View {
    public interface ShowListener {
        void onAttached();

        void onDetached();
    }

    public ShowListener showListener;

    public ShowDetectView(ViewGroup parent) {
        super(parent.getContext());
        // 0×0 layout params keep it from taking space in the container.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public void setOnShownListener(ShowListener listener) {
        this.showListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        // The listener runs after the superclass handling, and a null listener is skipped.
        super.onAttachedToWindow();
        if (showListener != null) {
            showListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (showListener != null) {
            showListener.onDetached();
        }
    }
}
