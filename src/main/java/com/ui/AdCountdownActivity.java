/*
 * Shows one ad, chosen by an integer position from the launching intent, and runs a 15-second
 * countdown before a skip button appears. onCreate reads the position and finishes at once if it
 * is missing. Otherwise it fetches the ad content from NativeAdProxy, wraps it in an ImageAdView2
 * and renders it through an AdViewBinder callback that fills the content and bottom containers,
 * then calls startCountdown. Tapping skip releases the view, destroys the ad with the same
 * position in AdManager2 and finishes. Back presses are ignored.
 */
package com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.melrono.CountdownView;
import com.ex.app.mig.R;

import app.device.util.LogUtils;
import app.device.util.MainHandler;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;
import ad.manager.NativeAdProxy;
import ad.banner.view2.ImageAdView2;
import ad.layout.banner.MutableAdContent;

public class AdCountdownActivity extends Activity {

    public static final String TAG = AdCountdownActivity.class.getSimpleName();

    public LinearLayout contentContainer;
    public LinearLayout bottomContainer;
    public CountdownView countdownView;
    public ImageView skipButton;
    public ImageAdView2 adManager;

    /**
     * Holds -1 when the intent lacked the extra; any other value keys both NativeAdProxy and
     * AdManager2.
     */
    public int adPosition;

    public MutableAdContent adItem;


    /**
     * These static accessors let the anonymous Runnables, listener and binder read and write
     * fields at call time, so a null adManager set after a skip is seen by later clicks.
     */
    public static CountdownView getCountdownView(AdCountdownActivity activity) {
        return activity.countdownView;
    }

    public static ImageAdView2 getAdManager(AdCountdownActivity activity) {
        return activity.adManager;
    }

    public static LinearLayout getBottomContainer(AdCountdownActivity activity) {
        return activity.bottomContainer;
    }

    public static ImageAdView2 setAdManager(AdCountdownActivity activity, ImageAdView2 value) {
        activity.adManager = value;
        return value;
    }

    public static int getAdPosition(AdCountdownActivity activity) {
        return activity.adPosition;
    }

    public static LinearLayout getContentContainer(AdCountdownActivity activity) {
        return activity.contentContainer;
    }

    public static ImageView getSkipButton(AdCountdownActivity activity) {
        return activity.skipButton;
    }

    public final void startCountdown() {
        // The skip button only becomes available once the 15 second countdown has elapsed
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                getSkipButton(AdCountdownActivity.this).setVisibility(View.VISIBLE);
                getCountdownView(AdCountdownActivity.this).setVisibility(View.GONE);
            }
        }, 15000L);
        // The countdown is shown right away and hidden by the delayed runnable after 15000 ms,
        // when the skip button appears.
        countdownView.setVisibility(View.VISIBLE);
        // Posting to the view defers the setup until the view processes its queue, after
        // setContentView and findViewById have run.
        countdownView.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same 15000 value as the delay above, so the countdown run and the skip
                // reveal cover one span.
                getCountdownView(AdCountdownActivity.this).setTimeLength(15000L);
                getCountdownView(AdCountdownActivity.this).startCountdown(15L);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The field is set to null before finish, so repeated taps after the first do
                    // nothing.
                    if (getAdManager(AdCountdownActivity.this) != null) {
                        getAdManager(AdCountdownActivity.this).release();
                        // Any exception from release, lookup or destroy goes to the catch, which
                        // prints it; finish is then skipped and the activity stays open.
                        AdManager2.getManager().getAdById(getAdPosition(AdCountdownActivity.this)).destroy();
                        setAdManager(AdCountdownActivity.this, null);
                        AdCountdownActivity.this.finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.logDebugFlow(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 7));
        setContentView(R.layout.activity_ad_countdown);


        Intent intent = this.getIntent();
        // getIntExtra returns the -1 default when the extra is absent, which the next check treats
        // as no ad.
        adPosition = intent.getIntExtra(HexDecryptUtils.decrypt(new byte[]{}, 99), -1);
        if (adPosition == -1) {
            LogUtils.logDebugFlow(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 207));
            this.finish();
            return;
        }


        // The cast throws ClassCastException if the stored object is not a MutableAdContent.
        adItem = (MutableAdContent) NativeAdProxy.getInstance().getNativeData(adPosition);
        adManager = new ImageAdView2(this, adItem);

        contentContainer = findViewById(R.id.content_container);
        bottomContainer = findViewById(R.id.bottom_container);
        countdownView = findViewById(R.id.countdown_view);
        skipButton = findViewById(R.id.skip_button);


        adManager.render(new AdViewBinder() {
            @Override
            public Activity getActivity() {
                return AdCountdownActivity.this;
            }



            @Override
            public void bindView(View view, String combineDescription) {
                ViewGroup.LayoutParams viewGroupParams = view.getLayoutParams();
                // Keeps the view's own layout params when it has them; otherwise it gets
                // FrameLayout params that match the parent in both directions.
                if (viewGroupParams == null) {
                    viewGroupParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                }
                view.setLayoutParams(viewGroupParams);
                // Clearing first means a repeated bindView replaces the ad view rather than
                // stacking a second one.
                getContentContainer(AdCountdownActivity.this).removeAllViews();
                getContentContainer(AdCountdownActivity.this).addView(view);
                getBottomContainer(AdCountdownActivity.this).removeAllViews();
                getBottomContainer(AdCountdownActivity.this).addView(getAdManager(AdCountdownActivity.this).getBottomView());
            }


        });


        // Starts right after render returns, whether or not bindView has been called yet.
        startCountdown();

    }

    /**
     * No call to super, so back does not finish the activity.
     */
    @Override
    public void onBackPressed() {
    }

}
