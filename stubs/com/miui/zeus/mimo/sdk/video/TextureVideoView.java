// Stand-in for the Xiaomi MiMo ad SDK's video surface (outside code): the type only; no video plays here.
package com.miui.zeus.mimo.sdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureVideoView extends FrameLayout {
    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
