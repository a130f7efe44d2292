// Stand-in for the Xiaomi MiMo ad SDK's touch-recording RelativeLayout (outside code): it keeps the last
// press and release on it, which click reports fill their macros from.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.analytics.AdTouchPoints;

public class EventRecordRelativeLayout extends RelativeLayout {
    private AdTouchPoints touchPoints = new AdTouchPoints();

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchPoints = record(this, touchPoints, ev);
        return super.onInterceptTouchEvent(ev);
    }

    public AdTouchPoints getViewEventInfo() {
        return touchPoints;
    }

    // the field order the app's own banner views use (AdMonitorReporter.replaceMacros reads it so)
    static AdTouchPoints record(View view, AdTouchPoints points, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            points = new AdTouchPoints();
            points.downX = (int) ev.getX();
            points.downY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            points.upX = (int) ev.getX();
            points.width = (int) ev.getY();
            points.height = view.getWidth();
            points.viewHeight = view.getHeight();
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            points.viewWidth = loc[0];
            points.upY = loc[1];
        }
        return points;
    }
}
