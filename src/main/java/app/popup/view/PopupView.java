/*
 * Contract shared by DialogPopup and PopupViewB: show displays a record and reports clicks,
 * appearance and dismissal through PopupCallback, and dismiss closes it.
 */
package app.popup.view;

import android.view.View;

import app.popup.PopupInfo;

public interface PopupView {

    interface PopupCallback {
        void onCancelClicked(View view);

        void onDismissed();

        void onOpenClicked(View view);

        void onShown();
    }

    void dismiss();

    void show(PopupInfo popupInfo, PopupCallback popupCallback);
}
