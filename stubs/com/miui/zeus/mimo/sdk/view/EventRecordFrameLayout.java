// Stand-in for the Xiaomi MiMo ad SDK's touch-recording FrameLayout (outside code): it keeps the last
// press and release on it, which click reports fill their macros from.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.analytics.AdTouchPoints;

public class EventRecordFrameLayout extends FrameLayout {
    private AdTouchPoints touchPoints = new AdTouchPoints();

    public EventRecordFrameLayout(Context context) {
        super(context);
    }

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchPoints = EventRecordRelativeLayout.record(this, touchPoints, ev);
        return super.onInterceptTouchEvent(ev);
    }

    public AdTouchPoints getViewEventInfo() {
        return touchPoints;
    }
}
