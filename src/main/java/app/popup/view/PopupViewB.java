/*
 * Shows a popup record as an overlay over the top tracked activity, built from an
 * ActivatePopupStyleViewB with the record's image and title. Button clicks go to the caller's
 * PopupCallback. The view's attach and detach events serve as the shown and dismissed events, so
 * any removal of the overlay, by dismiss or by OverlayView itself, reaches onDismissed. The
 * constructor registers the instance with PopupRegistry so the registry can close it.
 */
package app.popup.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

import app.ad.popup.OverlayView;
import app.device.ActivityUtils;
import app.lifecycle.ActivityTracker;
import app.lifecycle.PopupDismissListener;
import app.lifecycle.PopupRegistry;
import app.popup.PopupInfo;

public class PopupViewB implements PopupView, PopupDismissListener {
    /**
     * The overlay from the latest show. dismiss removes it and clears this field, so a second
     * dismiss does nothing.
     */
    public OverlayView controller;

    public PopupViewB() {
        PopupRegistry.getInstance().register(this);
    }

    @Override // app.lifecycle.PopupDismissListener
    public void onPopupDismissed(boolean shouldDismiss) {
        if (shouldDismiss) {
            dismiss();
        }
    }

    @Override // app.popup.view.PopupView
    public void dismiss() {
        OverlayView overlayView = this.controller;
        if (overlayView != null) {
            overlayView.remove();
            this.controller = null;
        }
    }

    /**
     * Uses the record's title, or an empty string when it has none, between fixed leading and
     * trailing pieces.
     */
    public final String buildTitle(PopupInfo popupInfo) {
        return new StringBuilder(Base64DecryptUtils.decrypt(new byte[0], 208)).append(Base64DecryptUtils.decrypt(new byte[0], 81)).append(TextUtils.isEmpty(popupInfo.getTitle()) ? "" : popupInfo.getTitle()).append(HexDecryptUtils.decrypt(new byte[]{28}, 62)).append(Base64DecryptUtils.decrypt(new byte[0], 4)).toString();
    }

    @Override // app.popup.view.PopupView
    public void show(PopupInfo popupInfo, final PopupView.PopupCallback popupCallback) {
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity == null || ActivityUtils.isActivityGone(topActivity)) {
            return;
        }
        ActivatePopupStyleViewB popupView = ActivatePopupStyleViewB.a(topActivity);
        popupView.setImage(popupInfo.getImage());
        popupView.setTitle(buildTitle(popupInfo));
        popupView.setClickOpenBtn(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onOpenClicked(view);
                }
            }
        });
        popupView.setClickCancelBtn(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onCancelClicked(view);
                }
            }
        });
        // onShown fires each time the view is attached to a window and onDismissed on every
        // detach, whatever caused it.
        popupView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View view) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onShown();
                }
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View view) {
                PopupView.PopupCallback popupCallback2 = popupCallback;
                if (popupCallback2 != null) {
                    popupCallback2.onDismissed();
                }
            }
        });
        // The record's duration goes to OverlayView.create; no timer is posted here.
        OverlayView create = OverlayView.create(popupView, popupInfo.getDuration());
        this.controller = create;
        create.show();
    }
}
