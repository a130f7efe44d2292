/*
 * Shows a popup record as a Dialog over the top tracked activity, with an ActivatePopupStyleViewA
 * as its content. Button clicks and the dialog's show and dismiss events are passed on to the
 * caller's PopupCallback. The constructor registers the instance with PopupRegistry, so the
 * registry can close it through onPopupDismissed. The dialog is kept in a field until dismiss
 * runs, whether called by the registry, the delayed timer posted in show, or a caller. Because
 * back presses and outside touches cannot cancel it, closing depends on dismiss being called.
 */
package app.popup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

import app.device.ActivityUtils;
import app.device.ResourceIdUtils;
import app.device.SdkState;
import app.channel.DeviceInfo;
import app.lifecycle.ActivityTracker;
import app.lifecycle.PopupDismissListener;
import app.lifecycle.PopupRegistry;
import app.popup.PopupInfo;

public class DialogPopup implements PopupView, PopupDismissListener {

    /**
     * Set by show and cleared by dismiss, but only when dismiss closes a dialog that is still
     * showing.
     */
    public Dialog dialog;

    public DialogPopup() {
        PopupRegistry.getInstance().register(this);
    }

    // Screen size less a 12dp margin on each side, height wraps content.
    public final void applyDialogWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) {
            return;
        }
        attributes.width = DeviceInfo.getScreenMinPixels(SdkState.getApplication()) - (DeviceInfo.dpToPx(SdkState.getApplication(), 12.0f) * 2);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override // app.lifecycle.PopupDismissListener
    public void onPopupDismissed(boolean shouldDismiss) {
        if (shouldDismiss) {
            dismiss();
        }
    }

    @Override // app.popup.view.PopupView
    public void dismiss() {
        Dialog dialog = this.dialog;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        this.dialog.dismiss();
        this.dialog = null;
    }

    /**
     * Uses the record's title, or an empty string when it has none, between fixed leading and
     * trailing pieces.
     */
    public final String buildTitle(PopupInfo popupInfo) {
        return new StringBuilder(HexDecryptUtils.decrypt(new byte[0], 145)).append(HexDecryptUtils.decrypt(new byte[0], 106)).append(TextUtils.isEmpty(popupInfo.getTitle()) ? "" : popupInfo.getTitle()).append(Base64DecryptUtils.decrypt(new byte[0], 131)).append(Base64DecryptUtils.decrypt(new byte[0], 223)).toString();
    }

    @Override // app.popup.view.PopupView
    public void show(PopupInfo popupInfo, final PopupView.PopupCallback popupCallback) {
        if (popupInfo == null) {
            return;
        }
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity == null || ActivityUtils.isActivityGone(topActivity)) {
            return;
        }
        ActivatePopupStyleViewA popupView = ActivatePopupStyleViewA.a(topActivity);
        popupView.setTitle(buildTitle(popupInfo));
        popupView.setClickCancelBtn(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onCancelClicked(view);
                }
            }
        });
        popupView.setClickOpenBtn(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onOpenClicked(view);
                }
            }
        });
        // postDelayed takes milliseconds, so getDuration is read as milliseconds before dismiss
        // runs.
        popupView.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DialogPopup.this.dismiss();
            }
        }, popupInfo.getDuration());
        // The dialog style is looked up by name at runtime through ResourceIdUtils.
        Dialog dialog = new Dialog(topActivity, ResourceIdUtils.getResourceId("style", Base64DecryptUtils.decrypt(new byte[0], 43)));
        this.dialog = dialog;
        dialog.setContentView(popupView);
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override // android.content.DialogInterface.OnShowListener
            public void onShow(DialogInterface dialogInterface) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onShown();
                }
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialogInterface) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onDismissed();
                }
            }
        });
        // The width is applied to the window attributes before show.
        applyDialogWidth(this.dialog);
        // Together with setCancelable(false), neither outside touches nor the back key close the
        // dialog.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }
}
