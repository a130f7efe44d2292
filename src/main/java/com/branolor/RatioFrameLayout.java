/*
 * Stretches one side of a FrameLayout to match the other by a width-to-height ratio before normal
 * measuring runs. In mode 0 the width comes from the measured height; in mode 1 the height comes
 * from the measured width. Any other mode, or a ratio of 0, leaves both specs as given. Only the
 * two-argument XML constructor reads the ratio and mode from styled attributes; the setters change
 * the fields without asking for a new layout.
 */
package com.branolor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ex.sqdzz.mig.R;

public class RatioFrameLayout extends FrameLayout {
    private float ratio = 0f;
    /**
     * -1 matches neither branch of onMeasure, so views built in code are not adjusted until
     * setScreenOrientation is called.
     */
    private int screenOrientation = -1;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (screenOrientation == 0) {//w:h=ratio
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (ratio != 0) {
                // For example, height 400 with ratio 1.5 gives width 600, which is forced as
                // EXACTLY.
                int width = (int) (height * ratio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);
            }
        } else if (screenOrientation == 1) {//w:h=ratio
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (ratio != 0) {
                // For example, width 600 with ratio 1.5 gives height 400; the cast truncates any
                // fraction.
                int heightSize = (int) (widthSize / ratio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        // The three-argument constructor reads no attributes, so this constructor does that work
        // after delegating.
        this(context, attrs, 0);
        TypedArray a =context.obtainStyledAttributes(attrs, new int[]{R.attr.mvs,
                R.attr.gpl});
        ratio = a.getFloat(0, 0);
        // A missing attribute gives mode 0, so views inflated from XML derive width from height by
        // default.
        screenOrientation = a.getInt(1, 0);
        a.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
