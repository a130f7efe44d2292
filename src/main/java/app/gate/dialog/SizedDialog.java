/*
 * Builds a centered dialog whose window gets an explicit width in dp and either a dp height or a
 * raw layout constant.
 */
package app.gate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.gate.GateHelper;

public class SizedDialog extends Dialog {
    public SizedDialog(Context context, float widthDp, float heightDp, int layout, int style) {
        super(context, style);

        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width always goes through dpToPx, so a negative width is not treated as a layout
        // constant.
        layoutParams.width = GateHelper.dpToPx(context, widthDp);
        if(heightDp < 0){                                                       // negative values are layout constants such as WRAP_CONTENT
            layoutParams.height = (int)heightDp;
        } else {
            layoutParams.height = GateHelper.dpToPx(context, heightDp);
        }
        layoutParams.gravity = Gravity.CENTER;
        // Edited attributes take effect only once they are passed back to the window.
        window.setAttributes(layoutParams);
    }
}
