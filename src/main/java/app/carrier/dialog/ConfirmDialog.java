/*
 * A full-screen dialog with a transparent, undimmed window, whose content is inflated from a
 * layout resource looked up by name when the dialog is constructed. buildLayout finds the content
 * box, banner image, two buttons, close icon and two containers by resource name. It then reorders
 * the containers from a stored preference, sizes the views for landscape or portrait, and sets the
 * content view. The click handlers read the listener fields through static getters at click time,
 * so listeners set later through the setters take effect without re-registering. If the layout
 * resource is not found, the view fields stay null, and setCloseListener and setSecondaryListener
 * would then throw NullPointerException.
 */
package app.carrier.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;
import app.device.util.PrefsStore;
import app.channel.DeviceInfo;

public class ConfirmDialog extends Dialog {

    /**
     * Sized by buildLayout for the current orientation; the banner is positioned above it through
     * its resource id.
     */
    public LinearLayout contentLayout;
    public ImageView bannerImage;
    /**
     * Shown or removed by setCloseListener, and its clicks go to closeListener.
     */
    public View primaryButton;
    public View secondaryButton;
    // Resource IDs
    public int topAnchorId;
    public int bottomAnchorId;
    public ImageView closeIcon;
    // Containers
    public LinearLayout topContainer;
    public LinearLayout bottomContainer;
    /**
     * Invoked by primaryButton, not by the close icon; the dialog is not dismissed after it runs.
     */
    public View.OnClickListener closeListener = null;
    public View.OnClickListener secondaryListener = null;
    /**
     * Invoked by the close icon just before the dialog dismisses itself.
     */
    public View.OnClickListener cancelListener = null;
    /**
     * Any stored value other than 0 or 1 keeps the container positions from the inflated layout.
     */
    public int layoutMode; // 0: bottom container below top anchor; 1: top container below bottom anchor

    public ConfirmDialog(Context context) {
        super(context);
        // Runs before any listener can be assigned, so the view fields are already filled once the
        // constructor returns.
        buildLayout(context);
    }

    /**
     * 获取主按钮的点击事件
     *
     * @param dialog 对话框的来源
     * @return View.OnClickListener
     */
    public static View.OnClickListener getCloseListener(ConfirmDialog dialog) {
        // The click handlers call these getters on each click instead of capturing a listener, so
        // they always use the current field value.
        return dialog.closeListener;
    }

    /**
     * 获取次按钮的点击事件
     *
     * @param dialog 对话框的来源
     * @return View.OnClickListener
     */
    public static View.OnClickListener getSecondaryListener(ConfirmDialog dialog) {
        return dialog.secondaryListener;
    }

    /**
     * 获取关闭图标的点击事件
     *
     * @param dialog 对话框的来源
     * @return View.OnClickListener
     */
    public static View.OnClickListener getCancelListener(ConfirmDialog dialog) {
        return dialog.cancelListener;
    }

    /**
     * 设置主按钮的点击事件，为 null 时隐藏该按钮
     *
     * @param listener View.OnClickListener
     */
    public void setCloseListener(View.OnClickListener listener) {
        // GONE removes the button from the layout rather than only hiding it; the listener is
        // stored either way, so a null value makes a later click do nothing.
        int visibility;
        if (listener == null) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        this.primaryButton.setVisibility(visibility);
        this.closeListener = listener;
    }

    /**
     * 布局
     *
     * @param context 上下文参数，用于获取资源、窗口管理器
     */
    public void buildLayout(Context context) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when the name is not found, and only this id is checked before
        // inflating; the ids looked up below are used unchecked.
        int bottomConfirmDialogId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 24), Base64DecryptUtils.decrypt(new byte[]{}, 242), packageName);
        layoutMode = PrefsStore.getInt(Base64DecryptUtils.decrypt(new byte[]{}, 66), Base64DecryptUtils.decrypt(new byte[]{}, 76), 0);
        if (bottomConfirmDialogId != 0) {

            // Inflated with no parent, so the root view's own layout params are not applied;
            // setContentView later supplies MATCH_PARENT params.
            RelativeLayout contentView =
                    (RelativeLayout) LayoutInflater.from(context).inflate(bottomConfirmDialogId, null);

            int contentLayoutId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 178), Base64DecryptUtils.decrypt(new byte[]{}, 84), context.getPackageName());
            int downloadCompleteImageId = context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 136), Base64DecryptUtils.decrypt(new byte[]{}, 56), context.getPackageName());

            this.contentLayout = contentView.findViewById(contentLayoutId);
            this.bannerImage = contentView.findViewById(downloadCompleteImageId);

            this.primaryButton =
                    contentView.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 48), Base64DecryptUtils.decrypt(new byte[]{}, 50), context.getPackageName()));
            this.secondaryButton =
                    contentView.findViewById(context.getResources().getIdentifier(HexDecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 82), context.getPackageName()));
            this.closeIcon = contentView.findViewById(context.getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 5), HexDecryptUtils.decrypt(new byte[]{}, 25), context.getPackageName()));

            topAnchorId = this.getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 99), Base64DecryptUtils.decrypt(new byte[]{}, 39), this.getContext().getPackageName());
            bottomAnchorId = this.getContext().getResources().getIdentifier(Base64DecryptUtils.decrypt(new byte[]{}, 3), HexDecryptUtils.decrypt(new byte[]{}, 116), this.getContext().getPackageName());

            this.topContainer = contentView.findViewById(topAnchorId);
            this.bottomContainer = contentView.findViewById(bottomAnchorId);

            // Mode 0 puts the bottom container 20dp below the top anchor, and mode 1 puts the top
            // container 20dp below the bottom anchor. The new LayoutParams replace any rules that
            // container had in the layout.
            if (layoutMode == 0) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.BELOW, topAnchorId);
                param.topMargin = DeviceInfo.dpToPx(context, 20f);
                bottomContainer.setLayoutParams(param);
            } else if (layoutMode == 1) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.BELOW, bottomAnchorId);
                param.topMargin = DeviceInfo.dpToPx(context, 20f);
                topContainer.setLayoutParams(param);
            }

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator cancelAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
                    cancelAnimator.setDuration(300);
                    cancelAnimator.start();

                    // The cancel listener runs before dismiss, so it sees the dialog still
                    // showing.
                    if (getCancelListener(ConfirmDialog.this) != null) {
                        getCancelListener(ConfirmDialog.this).onClick(view);
                    }

                    ConfirmDialog.this.dismiss();
                }

            });

            this.primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The primary and secondary buttons never dismiss the dialog; their listeners
                    // must do so if needed.
                    if (getCloseListener(ConfirmDialog.this) != null) {
                        getCloseListener(ConfirmDialog.this).onClick(view);
                    }
                }
            });

            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getSecondaryListener(ConfirmDialog.this) != null) {
                        getSecondaryListener(ConfirmDialog.this).onClick(view);
                    }
                }
            });

            DisplayMetrics metrics = new DisplayMetrics();
            // The screen size is read from the window's default display, and the orientation is
            // decided once from it.
            this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            int buttonHeight = DeviceInfo.dpToPx(context, 60.0f);
            int dialogHeight = DeviceInfo.dpToPx(context, 340.0f);

            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 45), Base64DecryptUtils.decrypt(new byte[]{}, 51) + dialogHeight + Base64DecryptUtils.decrypt(new byte[]{}, 137) + screenWidth + Base64DecryptUtils.decrypt(new byte[]{}, 216) + screenHeight);

            // Width greater than height is treated as landscape; a square screen takes the
            // portrait branch.
            if (screenWidth > screenHeight) {
                //横屏
                if (dialogHeight > screenHeight) {
                    // The 340dp height is clamped to the screen height so the content fits
                    // vertically in landscape.
                    dialogHeight = screenHeight;
                }
                // The content is a box (dialogHeight − 60dp) wide and 10dp less tall. With dpToPx
                // at 3 px per dp on a 1080 px tall screen, dialogHeight becomes 1020 and
                // buttonHeight 180, so the box is 840 by 810 px, with a bottom margin of −180 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogHeight - buttonHeight, dialogHeight - buttonHeight - DeviceInfo.dpToPx(context, 10.0f));
                layoutParams.bottomMargin = (-1) * buttonHeight;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.contentLayout.setLayoutParams(layoutParams);

                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 92), HexDecryptUtils.decrypt(new byte[]{}, 166) + dialogHeight);
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 73), HexDecryptUtils.decrypt(new byte[]{}, 121) + buttonHeight);

                int bannerWidth = DeviceInfo.dpToPx(context, 70f);
                // The banner is dialogHeight − 140dp wide and one button tall (600 by 180 px in
                // the same example). A −34dp bottom margin lets it overlap the top edge of the
                // content box.
                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(dialogHeight - bannerWidth * 2, buttonHeight);
                bannerParams.bottomMargin = DeviceInfo.dpToPx(context, -34.0f);
                bannerParams.topMargin = DeviceInfo.dpToPx(context, 10.0f);
                bannerParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.bannerImage.setLayoutParams(bannerParams);

                int closeButtonWidth = DeviceInfo.dpToPx(context, 40.0f);
                RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonWidth);
                // Only in landscape is the 40dp close icon placed to the right of the banner,
                // offset 10dp across and 18dp down; in portrait it keeps its position from the
                // layout.
                closeButtonParams.addRule(RelativeLayout.RIGHT_OF, downloadCompleteImageId);
                closeButtonParams.leftMargin = DeviceInfo.dpToPx(context, 10.0f);
                closeButtonParams.topMargin = DeviceInfo.dpToPx(context, 18.0f);
                this.closeIcon.setLayoutParams(closeButtonParams);

            } else {

                //竖屏
                int layoutMargin = DeviceInfo.dpToPx(context, 30F);
                // In portrait the content fills the width minus 30dp on each side, at the fixed
                // 340dp height with no clamping.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
                params.rightMargin = layoutMargin;
                params.leftMargin = layoutMargin;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.contentLayout.setLayoutParams(params);

                int bannerWidth = DeviceInfo.dpToPx(context, 70f);
                // The portrait banner is inset 70dp on each side and overlaps the content box by
                // 22dp.
                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
                bannerParams.rightMargin = bannerWidth;
                bannerParams.leftMargin = bannerWidth;
                bannerParams.bottomMargin = DeviceInfo.dpToPx(context, -22.0f);
                bannerParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
                bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.bannerImage.setLayoutParams(bannerParams);
            }

            //去除标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The content is set only after requestWindowFeature above, because Android requires
            // window features to be requested before content is added.
            this.setContentView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The window fills the screen with a transparent background, no padding and no dim, so
            // CENTER_IN_PARENT centres the views on the whole screen.
            Window window = getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0F);
            }
        }
    }

    /**
     * 设置次按钮的点击事件，为 null 时隐藏该按钮
     *
     * @param listener View.OnClickListener
     */
    public void setSecondaryListener(View.OnClickListener listener) {
        // Same rule as setCloseListener: null removes the secondary button from the layout and
        // makes its clicks do nothing.
        int visibility;
        if (listener == null) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        this.secondaryButton.setVisibility(visibility);
        this.secondaryListener = listener;

    }

    /**
     * 设置关闭图标的点击事件
     *
     * @param listener View.OnClickListener
     */
    public void setCancelListener(View.OnClickListener listener) {
        // Unlike the other setters this does not change visibility; the close icon always stays
        // shown and always dismisses, and null only skips the callback.
        this.cancelListener = listener;
    }
}
