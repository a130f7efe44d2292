// Stand-in for the Xiaomi MiMo ad SDK's activation popup view, style B (outside code): the app icon,
// a title and Open / close buttons in a bar, built in code. The icon is a plain placeholder square:
// the SDK's image loading is not rebuilt, the image URL is kept as its description.
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivatePopupStyleViewB extends LinearLayout {
    public final ImageView image;
    public final TextView title;
    public final Button openBtn;
    public final Button cancelBtn;

    public ActivatePopupStyleViewB(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#263238"));
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setBackgroundColor(Color.parseColor("#43A047"));
        addView(image, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        openBtn = new Button(context);
        openBtn.setText("Open");
        cancelBtn = new Button(context);
        cancelBtn.setText("Close");
        addView(openBtn);
        addView(cancelBtn);
    }

    public static ActivatePopupStyleViewB a(Activity activity) {
        return new ActivatePopupStyleViewB(activity);
    }

    public void setImage(String url) {
        image.setContentDescription(url);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setClickOpenBtn(View.OnClickListener listener) {
        openBtn.setOnClickListener(listener);
    }

    public void setClickCancelBtn(View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }
}
