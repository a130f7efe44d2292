/*
 * A TextView that drives a second, internal TextView. It copies its text, layout params, measure
 * specs and bounds onto the target. On every draw it paints the target first and then its own
 * text, so the two appear stacked.
 */
package com.ads.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TextView;

public class MirrorTextView extends TextView {
    /**
     * Public and dereferenced without checks in every override, so it must stay non-null once
     * constructed.
     */
    public TextView target;

    @Override
    public void onDraw(Canvas canvas) {
        // 首先绘制目标的内容
        target.draw(canvas);
        // 再绘制自己的内容
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        target.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = target.getText();
        // The text is copied only when the target has none or has different text, and
        // postInvalidate then schedules a redraw so the new text shows.
        if (null == text || !text.equals(getText())) {
            target.setText(getText());
            postInvalidate();
        }
        target.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        target.setLayoutParams(params);
    }

    public MirrorTextView(Context context) {
        super(context);
        target = new TextView(context);
    }
}
