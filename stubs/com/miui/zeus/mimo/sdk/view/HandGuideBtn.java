// Stand-in for a view of the Xiaomi MiMo ad SDK's template pages (outside code): the type only.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.widget.LinearLayout;

public class HandGuideBtn extends LinearLayout {
    public HandGuideBtn(Context context) {
        super(context);
    }
}
