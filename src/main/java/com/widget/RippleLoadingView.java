/*
 * Draws a pill-shaped button with a text label, two pulsing ripples behind it and three small dots
 * that sweep to its right, all driven by repeating 2-second animator sets. The constructor creates
 * and adds the children, but they are sized and animated only after onMeasure has seen an exact
 * width and height. At that point layoutAndStart sizes the circles, puts one AnimatorSet per
 * ripple and per dot into the shared animators list, and starts them all. Detaching cancels and
 * clears that list and resets the sized flag, so the next measure pass rebuilds everything.
 */
package com.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.ui.rounded.RoundedImageView;

import app.channel.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class RippleLoadingView extends RelativeLayout {

    /**
     * Filled by layoutAndStart and placeDot, and cancelled and emptied on detach; without that
     * clear, a reattach would add a second set for each child.
     */
    private List<AnimatorSet> animators = new ArrayList<>();

    /**
     * Last exact height and width seen by onMeasure; both stay 0 until a spec arrives in EXACTLY
     * mode, and while either is 0 nothing is laid out.
     */
    private int height;

    private int width;

    private RoundedImageView ripple1;

    private RoundedImageView ripple2;

    private RoundedImageView buttonFill;

    private TextView buttonView;

    private ImageView ring1;

    private ImageView ring2;

    private ImageView ring3;

    /**
     * True once the children are sized and the animators started, so repeated measure passes do
     * not add more animators.
     */
    private boolean sized;

    public RippleLoadingView(Context context) {
        this(context, null);
    }

    public RippleLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The ripple delays of 0 and 1000 ms are half of the 2000 ms period, so the two ripples pulse
     * alternately; the dots start 400 ms apart.
     */
    private void layoutAndStart(int buttonWidth, int buttonHeight) {
        sizeCircle(buttonFill, buttonWidth, buttonHeight);
        sizeCircle(ripple1, buttonWidth, buttonHeight);
        animators.add(createRippleAnimator(ripple1, 0, buttonWidth, buttonHeight));

        sizeCircle(ripple2, buttonWidth, buttonHeight);
        animators.add(createRippleAnimator(ripple2, 1000, buttonWidth, buttonHeight));

        // The label gets the same size and centering as the fill, so its text sits in the middle
        // of the pill.
        LayoutParams buttonLP = (LayoutParams) buttonView.getLayoutParams();
        buttonLP.height = buttonHeight;
        buttonLP.width = buttonWidth;
        buttonLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonView.setLayoutParams(buttonLP);

        ring1.setImageResource(R.drawable.v73);
        ring2.setImageResource(R.drawable.v73);
        ring3.setImageResource(R.drawable.v73);

        placeDot(ring1, 0, buttonWidth, buttonHeight);
        placeDot(ring2, 400, buttonWidth, buttonHeight);
        placeDot(ring3, 800, buttonWidth, buttonHeight);

        // Sets start only after all of them are in the list, so they share one start moment plus
        // their own delays.
        for (AnimatorSet set : animators) {
            set.start();
        }
    }

    /**
     * A radius of half the height fully rounds the short ends, e.g. 240x60 gives radius 30 and a
     * pill; a square size gives a circle.
     */
    private void sizeCircle(RoundedImageView view, int width, int height) {
        LayoutParams btnLP = (LayoutParams) view.getLayoutParams();
        btnLP.width = width;
        btnLP.height = height;
        btnLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(btnLP);
        view.setRadius(height / 2);
    }

    /**
     * The first two animated values grow from 1 to xMax and yMax, where the ripple is the button
     * plus two thirds of the spare height on each axis, in integer math. With view height 90 and a
     * 240x60 button, (90-60)*2/3 = 20, so the ripple is 260x80, xMax is about 1.083 and yMax about
     * 1.333, and the middle keyframe sits two thirds of the way there. The third value goes 1,
     * 0.7, 0.
     */
    private AnimatorSet createRippleAnimator(RoundedImageView id, long delay, int buttonWidth,
            int buttonHeight) {
        AnimatorSet set = new AnimatorSet();

        int rippleWidth = buttonWidth + (this.height - buttonHeight) * 2 / 3;
        int rippleHeight = buttonHeight + (this.height - buttonHeight) * 2 / 3;
        float xMax = (float) rippleWidth * 1f / buttonWidth;
        float yMax = (float) rippleHeight * 1f / buttonHeight;
        ObjectAnimator widthAnimator = ObjectAnimator.ofFloat(id, HexDecryptUtils.decrypt(new byte[]{},
                121), 1f, 1f + 2f * (xMax - 1f) / 3f, xMax);
        ObjectAnimator heightAnimator = ObjectAnimator.ofFloat(id, HexDecryptUtils.decrypt(new byte[]{},
                59), 1f, 1f + 2f * (yMax - 1f) / 3f, yMax);
        ObjectAnimator falloffAnimator = ObjectAnimator.ofFloat(id,
                Base64DecryptUtils.decrypt(new byte[]{}, 97), 1f, 0.7f, 0f);
        // Each animator repeats forever on its own, since the set only starts them together;
        // cancelling the set on detach is what stops them.
        widthAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        heightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        falloffAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(2000);
        set.setStartDelay(delay);
        set.play(widthAnimator).with(heightAnimator).with(falloffAnimator);

        return set;
    }

    /**
     * Builds 40 keyframes for a 2000 ms loop. The first value moves out in 35 even steps to 29/30
     * of the given distance, then in 5 finer steps to the full distance; e.g. distance 30 gives
     * steps of about 0.829 up to about 28.17, then 29.2 through 30.0. The second value rises from
     * 0 to 1 over the first 11 frames, holds at 1, then falls back to 0 by the last frame.
     */
    private AnimatorSet createWaveAnimator(View id, long delay, int rippleWidth) {
        AnimatorSet set = new AnimatorSet();

        int rippleHeight = rippleWidth;
        float unit = (float) rippleHeight / 30.0F;
        float step = 29.0F * unit / 35;
        // 35 even steps, then 5 finer steps up to the full distance
        float[] offsets = new float[40];
        for (int i = 0; i < 35; i++) {
            offsets[i] = step * i;
        }
        int j = 1;
        float step2 = unit / 5;
        for (int i = 35; i < 40; i++) {
            offsets[i] = rippleHeight - unit + (step2 * j);
            j++;
        }

        // Keeps 40 entries to match offsets; both animators share the set's duration and space
        // their keyframes evenly, so equal counts keep them in step frame by frame.
        float[] fractions = {
                0.0F, 0.15F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
                1.0F, 0.9583334F, 0.9166667F, 0.875F, 0.8333334F, 0.7916667F, 0.75F, 0.7083334F, 0.6666667F,
                0.625F, 0.5833334F, 0.5416667F, 0.5F, 0.45833334F, 0.4166667F, 0.375F, 0.33333334F,
                0.2916667F, 0.25F, 0.20833334F, 0.16666667F, 0.125F, 0.083333336F, 0.041666668F, 0.0F
        };
        ObjectAnimator offsetAnimator = ObjectAnimator.ofFloat(id,
                Base64DecryptUtils.decrypt(new byte[]{}, 31), offsets);
        ObjectAnimator fractionAnimator = ObjectAnimator.ofFloat(id,
                Base64DecryptUtils.decrypt(new byte[]{}, 113), fractions);
        offsetAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        fractionAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(2000);
        set.setStartDelay(delay);
        set.play(offsetAnimator).with(fractionAnimator);

        return set;
    }

    /**
     * The add order sets the drawing order: ripples behind the fill, the label over the fill, and
     * the dots on top. Nothing is sized here, because sizes depend on onMeasure.
     */
    private void initViews() {
        ripple1 = new RoundedImageView(getContext());
        ripple2 = new RoundedImageView(getContext());
        buttonFill = new RoundedImageView(getContext());
        buttonView = new TextView(getContext());
        ring1 = new ImageView(getContext());
        ring2 = new ImageView(getContext());
        ring3 = new ImageView(getContext());

        addView(ripple1);
        addView(ripple2);
        addView(buttonFill);
        addView(buttonView);
        addView(ring1);
        addView(ring2);
        addView(ring3);

        buttonView.setBackgroundColor(Color.TRANSPARENT);
        buttonView.setId(R.id.y56);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTypeface(Typeface.DEFAULT_BOLD);
        buttonView.setTextColor(Color.WHITE);
        // 9dp is converted to pixels so that the PX unit gives the same physical size on any
        // screen density.
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceInfo.dpToPx(getContext(), 9.0F));
    }

    public TextView getButtonView() {
        return this.buttonView;
    }

    /**
     * The dot's side is one fifth of the button height, e.g. 12 for a 60-high button. The right
     * margin is measured from the parent's right edge: for width 300 and a 240x60 button it is
     * (300-120)/2 - 15 = 75. The distance passed to the wave animator is that margin minus the 30
     * px gap beside the button and minus 10dp, so 45 px less 10dp here.
     */
    private void placeDot(ImageView dot, long delay, int buttonWidth, int buttonHeight) {
        LayoutParams lp = new LayoutParams(buttonHeight / 5, buttonHeight / 5);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = (this.width - buttonWidth / 2) / 2 - (buttonHeight / 4);
        dot.setLayoutParams(lp);

        animators.add(createWaveAnimator(dot, delay, lp.rightMargin - ((this.width - buttonWidth)
                / 2) - DeviceInfo.dpToPx(getContext(), 10.0F)));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling every set stops their infinite repeats; emptying the list and resetting sized
        // makes the next measure pass size the children and start fresh sets.
        try {
            for (AnimatorSet set : animators) {
                set.cancel();
            }
            animators.clear();
        } catch (Exception e) {
        }
        sized = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY specs update the stored sizes; a view that never gets an exact spec keeps 0
        // and never starts its animations.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        }

        // Lay out the children and start the animations once, after both exact sizes are known (again after a detach)
        if (!sized && width > 0 && height > 0) {
            sized = true;
            // The button is two thirds of the height and up to five times that wide, capped at
            // four fifths of the width; e.g. 300x90 gives 60 high and min(300, 240) = 240 wide.
            int buttonHeight = height * 2 / 3;
            int buttonWidth = Math.min(buttonHeight * 5, width * 4 / 5);

            layoutAndStart(buttonWidth, buttonHeight);
        }
    }

    /**
     * Only swaps the fill drawable, so it works before or after sizing.
     */
    public void setButtonColor(int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        buttonFill.setImageDrawable(drawable);
    }

    /**
     * Both ripples share one drawable instance, so they always show the same color.
     */
    public void setRipplesColor(int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        ripple1.setImageDrawable(drawable);
        ripple2.setImageDrawable(drawable);
    }
}
