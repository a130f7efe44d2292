// Stand-in for the Xiaomi MiMo ad SDK's activation-popup style (outside code): style A is the app's
// dialog popup, style B its overlay popup; create() hands back the app's own view for the style.
package com.miui.zeus.mimo.sdk.activate;

import app.popup.view.DialogPopup;
import app.popup.view.PopupView;
import app.popup.view.PopupViewB;

public enum ActivatePopupStyleType {
    POPUP_A(1),
    POPUP_B(2);

    private final int value;

    ActivatePopupStyleType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static ActivatePopupStyleType typeOf(int value) {
        for (ActivatePopupStyleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return POPUP_A;
    }

    public PopupView create() {
        return this == POPUP_A ? new DialogPopup() : new PopupViewB();
    }
}
