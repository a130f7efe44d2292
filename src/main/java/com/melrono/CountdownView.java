/*
 * Draws a circular countdown: a filled background circle, a stroked arc that grows clockwise from
 * the top, and centred text. The constructor reads six styled attributes, then initPaints builds
 * the paints and a StaticLayout sized to the initial end text, which onMeasure uses when a size is
 * not EXACTLY. startCountdown replaces any running CountDownTimer with one that ticks every 50 ms.
 * Each tick updates sweepAngle and endText and calls invalidate, and the CountdownListener hears a
 * reset at the start and a finish at the end.
 */
package com.melrono;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.util.LogUtils;

public class CountdownView extends View {
    private static final int DEFAULT_BACKGROUND_COLOR = 0x50555555;
    private static final float DEFAULT_STROKE_WIDTH = 5f;
    private static final int DEFAULT_ARC_COLOR = 0xff6adbfe;
    private static final float DEFAULT_TEXT_SIZE = 50f;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    private static final java.lang.String LOG_TAG = CountdownView.class.getSimpleName();
    private final java.lang.String defaultText = "";

    private int backgroundColor;
    private float strokeWidth;
    private int arcColor;
    private String endText;
    private float textSize;
    private int textColor;

    private Paint backgroundPaint;
    private Paint arcPaint;
    private TextPaint textPaint;
    private StaticLayout textLayout;
    public CountDownTimer countDownTimer;
    /**
     * Arc length in degrees, from 0 (empty) to 360 (full circle).
     */
    private float sweepAngle = 0f;
    /**
     * Full countdown length in milliseconds; sweep angles are fractions of this.
     */
    private long timeLength = 5000;
    private CountdownListener listener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.countDownTimer = null;
        // TypedArray indices follow this array's order: 0 background colour, 1 arc colour, 2
        // stroke width, 3 end text, 4 text colour, 5 text size.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                com.ex.sqdzz.mig.R.attr.gqi,
                com.ex.sqdzz.mig.R.attr.g25,
                com.ex.sqdzz.mig.R.attr.f4l,
                com.ex.sqdzz.mig.R.attr.w33,
                com.ex.sqdzz.mig.R.attr.t7f,
                com.ex.sqdzz.mig.R.attr.ol4
        });
        backgroundColor = a.getColor(0, DEFAULT_BACKGROUND_COLOR);
        strokeWidth = a.getDimension(2, DEFAULT_STROKE_WIDTH);
        arcColor = a.getColor(1, DEFAULT_ARC_COLOR);
        endText = a.getString(3);
        if (endText == null) {
            endText = defaultText;
        }
        textSize = a.getDimension(5, DEFAULT_TEXT_SIZE);
        textColor = a.getColor(4, DEFAULT_TEXT_COLOR);
        // Every read must come before this line, because the TypedArray cannot be used after
        // recycle.
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        // The layout is built once from the initial end text and is never rebuilt, so onMeasure
        // keeps using that first text's size.
        int width = (int) textPaint.measureText(endText);
        textLayout = new StaticLayout(endText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    /**
     * Stops ticking but keeps the timer reference, sweepAngle and endText, so the last frame stays
     * drawn.
     */
    public void cancelCountdown() {
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * pastTime is the milliseconds already elapsed; the new timer runs only for what is left of
     * timeLength.
     */
    public void startCountdown(long pastTime) {
        if (listener != null) {
            listener.onCountdownReset();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (pastTime > 0) {
            // With timeLength 5000 and pastTime 2000 the arc starts at 3000/5000*360 = 216 degrees
            // and endText becomes "2".
            sweepAngle = (float) (timeLength - pastTime) / timeLength * 360.0f;
            endText = String.valueOf(pastTime / 1000);
            // The replacement applies only when pastTime is at least 50 ms, since pastTime/50 is 0
            // below that.
            if (endText.equals(Base64DecryptUtils.decrypt("".getBytes(), 54)) && pastTime / 50 > 0) {
                endText = HexDecryptUtils.decrypt("".getBytes(), 182);
            }
            invalidate();
        } else {
            // A zero or negative pastTime is clamped to 0, so the timer runs the full timeLength
            // from an empty arc.
            pastTime = 0;
            sweepAngle = 0.0f;
        }
        LogUtils.logDebugPair(LOG_TAG, HexDecryptUtils.decrypt("".getBytes(), 216) + timeLength
                + HexDecryptUtils.decrypt("".getBytes(), 183) + pastTime);

        countDownTimer = new CountDownTimer(timeLength - pastTime, 50) {
            @Override
            public void onFinish() {
                // Forces a full circle, because the last onTick can arrive before the remaining
                // time reaches 0.
                sweepAngle = 360f;
                invalidate();
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }

            @Override
            public void onTick(long remainedTime) {
                // With timeLength 5000 and 1200 ms left, the sweep is 3800/5000*360 = 273.6
                // degrees and the text is "1" because of integer division.
                sweepAngle = (float) (timeLength - remainedTime) / timeLength * 360.0f;
                endText = String.valueOf(remainedTime / 1000);
                if (endText.equals(HexDecryptUtils.decrypt("".getBytes(), 119)) && remainedTime / 50 > 0) {
                    endText = HexDecryptUtils.decrypt("".getBytes(), 221);
                }
                invalidate();
            }
        }.start();
    }

    @Override
    public void onDraw(Canvas canvas) {

        final int width = this.getMeasuredWidth();
        final int height = this.getMeasuredHeight();
        // The circle fits the shorter side, so a non-square view gets a centred circle.
        int diameter = Math.min(width, height);
        RectF rectF;

        canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) (diameter / 2), backgroundPaint);

        // The arc box is a square of side diameter, inset by half the stroke width so the stroke
        // stays inside; for 300x200 with stroke 5 it spans 52.5,2.5 to 247.5,197.5.
        if (width > height) {
            rectF = new RectF(width / 2 - diameter / 2 + strokeWidth / 2, 0 + strokeWidth / 2, 0 + width / 2 + diameter / 2 - strokeWidth / 2, 0 + height - strokeWidth / 2);
        } else {
            rectF = new RectF(0 + strokeWidth / 2, height / 2 - diameter / 2 + strokeWidth / 2, 0 + width - strokeWidth / 2, 0 + height / 2 - strokeWidth / 2 + diameter / 2);
        }
        // A start of -90 degrees puts the arc's start at the top, and a positive sweep draws
        // clockwise.
        canvas.drawArc(rectF, -90f, sweepAngle, false, arcPaint);
        // Sets the baseline so the glyphs sit roughly centred on the vertical middle.
        canvas.drawText(endText, width / 2, height / 2 - textPaint.descent() + textPaint.getTextSize() / 2, textPaint);
        // The translate also moves anything drawn after it, so it must stay last before the layout
        // draws.
        canvas.translate(width / 2, height / 2 - textLayout.getHeight() / 2);
        textLayout.draw(canvas);
    }

    /**
     * AT_MOST and UNSPECIFIED both fall back to the layout size, so an AT_MOST limit is not
     * applied.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY) {
            w = wSize;
        } else {
            w = textLayout.getWidth();
        }
        if (hMode == MeasureSpec.EXACTLY) {
            h = hSize;
        } else {
            h = textLayout.getHeight();
        }
        setMeasuredDimension(w, h);
    }

    public interface CountdownListener {
        void onCountdownFinished();

        void onCountdownReset();
    }

    public void setCountDownTimerListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void setEndText(String text) {
        this.endText = text;
        if (textPaint != null && !TextUtils.isEmpty(text) && text.equals(HexDecryptUtils.decrypt("".getBytes(), 61))) {
            // Only this one string shrinks the text to 35, and nothing in this class sets the size
            // back afterwards.
            textPaint.setTextSize(35f);
        }
        invalidate();
    }

    /**
     * A running timer keeps its duration, but its later ticks compute the sweep from the new
     * value; 5000 sets endText to "5".
     */
    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
        this.endText = String.valueOf(timeLength / 1000);
        invalidate();
    }


}
