/*
 * Single callback a popup receives when it is closed, carrying one flag.
 */
package app.lifecycle;

/**
 * 弹窗关闭通知
 */
public interface PopupDismissListener {
    void onPopupDismissed(boolean shouldDismiss);
}
