/*
 * Builds a repeating pulse on a view: animate() discards any previous set and builds new scale
 * animators, plus an alpha one when fade is set, and start() runs the set only if it has not
 * started yet. animate() starts nothing by itself, so callers must call start() after it. cancel()
 * and isRunning() act on whichever set was built last.
 */
package app.animation.effect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 按钮的呼吸动画：不停地放大缩小（fade 为 true 时同时淡入淡出）
 */
public class FadeScaleAnimator {
    public final boolean fade;
    public AnimatorSet animatorSet;

    public FadeScaleAnimator(boolean fade) {
        this.fade = fade;
    }

    public void animate(View view) {
        cancel();
        // Each scale goes 1 → 1.1 → 1, so every cycle ends at normal size and the infinite repeats
        // loop without a jump.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        if (fade) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.6f, 1f);
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.playTogether(scaleX, scaleY, alpha);
        } else {
            animatorSet.playTogether(scaleX, scaleY);
        }
        // The set's duration is applied to each child animator, so one pulse cycle lasts one
        // second.
        animatorSet.setDuration(1000);
    }

    public void start() {
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    public boolean isRunning() {
        return animatorSet != null && animatorSet.isRunning();
    }
}
