package com.branolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ex.sqdzz.mig.R;
import com.widget.RippleLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The ad views' widgets, made from layout attributes (read through bare int[]s) and measured or drawn. */
@RunWith(RobolectricTestRunner.class)
public class AdWidgetsTest {

    static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void widgetsFollowTheirAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // ratio 2 with the width given: the height follows
        AttributeSet ratioAttrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mvs, "2.0").addAttribute(R.attr.gpl, "1").build();
        RatioFrameLayout ratio = new RatioFrameLayout(activity, ratioAttrs);
        ratio.measure(exactly(400), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(200, ratio.getMeasuredHeight());

        // the ripple button takes two thirds of the height, at most four fifths of the width
        RippleLoadingView ripple = new RippleLoadingView(activity);
        ripple.measure(exactly(300), exactly(90));
        assertEquals(60, ripple.getButtonView().getLayoutParams().height);
        assertEquals(240, ripple.getButtonView().getLayoutParams().width);
    }

    // the ripple button's text is 9dp: on a density-2 screen, 18 pixels
    @Test
    @Config(qualifiers = "xhdpi")
    public void rippleTextIsNineDp() {
        RippleLoadingView ripple = new RippleLoadingView(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(18f, ripple.getButtonView().getTextSize(), 0f);
    }

    // the ripple's animations stop when it leaves the window and are made again when it comes back
    @Test
    @SuppressWarnings("unchecked")
    public void rippleAnimatesAgainAfterReattach() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        RippleLoadingView ripple = new RippleLoadingView(activity);
        root.addView(ripple, new FrameLayout.LayoutParams(300, 90));
        shadowOf(Looper.getMainLooper()).idle();
        Field field = RippleLoadingView.class.getDeclaredField("animators");
        field.setAccessible(true);
        List<AnimatorSet> animators = (List<AnimatorSet>) field.get(ripple);
        assertEquals(5, animators.size());

        root.removeView(ripple);
        assertTrue(animators.isEmpty());
        root.addView(ripple);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, animators.size());
    }
}
