/*
 * Shows one splash ad inside a host ViewGroup and carries it until it is dismissed. render checks
 * its input, records show data, then on the UI thread inflates a template, fills its views, wires
 * click and close handlers, starts a per-second countdown tick and fades the container in. Clicks,
 * the close view and a display timeout all lead to handleDismiss, which fades the container out
 * and tells the SplashAd.SplashAdListener. The fields are shared between these steps, so render
 * must run before any click, dismiss or timeout path uses container, adInfo or contentLayout.
 */
package ad.splash.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import app.analytics.AdMonitorReporter;
import app.animation.effect.FadeScaleAnimator;
import app.lifecycle.ActivityTracker;
import ad.sdk.core.common.base.stats.AdStatsReporter;
import ad.mimo.sdk.bridge.core.common.HookCore;
import ad.landing.AdClickHandler;
import app.device.ActivityUtils;
import app.device.AppLogger;
import app.device.ResourceIdUtils;
import app.device.SdkState;
import app.device.ThreadUtils;
import app.device.TimeUtils;
import app.device.ViewUtils;
import app.device.task.TimedRunnable;
import app.tracking.AnalyticsTracker;

/**
 * Holds the state of a single render; each callback reads the fields that render set, so one
 * instance serves one splash display at a time.
 */
public class SplashAdController {

    /**
     * One fade length, a quarter of TimeUtils.SECOND_MS, used for both the fade-in and the
     * fade-out.
     */
    public static final int FADE_DURATION = TimeUtils.SECOND_MS / 4;
    /**
     * Delay, five times TimeUtils.SECOND_MS, between the start of the fade-in and the automatic
     * dismiss run by renderTask.
     */
    public static final int DISPLAY_TIMEOUT = TimeUtils.SECOND_MS * 5;

    /**
     * Seconds shown on the skip view; the tick shows the value and then decrements it, so from 5
     * it shows 5, 4, 3, 2, 1, 0, and once it reaches -1 it is reset to 0 before display, so it
     * stays at 0.
     */
    public int countdown = 5;

    /**
     * Host view; it stays null until render passes its checks, and the fades, openWebPage and
     * release all act on it.
     */
    public ViewGroup container;
    /**
     * Inflated template root, assigned on the UI thread; click listeners are attached only after
     * it is set, so CLICK events can read its view event info.
     */
    public EventRecordRelativeLayout contentLayout;

    /**
     * Decides whether a click area is enabled and performs the click action; it shares adReporter
     * with this class.
     */
    public AdClickHandler<BaseAdInfo> adRenderer;
    /**
     * Created lazily and reused across calls of startExposureHelper.
     */
    public FadeScaleAnimator exposureHelper;

    public SplashAdTemplateType templateType;
    /**
     * Runs the countdown tick; it is released only at the end of the fade-out.
     */
    public HookCore eventRecorder = new HookCore();

    public BaseAdInfo adInfo;
    /**
     * Wall-clock time taken when render passes its checks, sent with both the show and the error
     * analytics events.
     */
    public long showTime;

    public AdMonitorReporter<BaseAdInfo> adReporter;
    public SplashAd.SplashAdListener adListener;

    /**
     * Builds the reporter from the SDK context first, because the click handler needs it, so
     * clicks and recorded events go through one reporter.
     */
    public SplashAdController() {
        Context context = SdkState.getContext();
        adReporter = new AdMonitorReporter<BaseAdInfo>(context, HexDecryptUtils.decrypt(new byte[]{}, 89));
        adRenderer = new AdClickHandler<BaseAdInfo>(context, adReporter);
    }

    public void render(BaseAdInfo adInfo, ViewGroup container, SplashAd.SplashAdListener adListener) {
        // The listener is stored before validation so that the early failures below can still
        // reach onAdLoadFailed.
        this.adListener = adListener;
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 209), Base64DecryptUtils.decrypt(new byte[]{}, 193));
        // On a first render the adInfo field is still null here, so handleError reports to the
        // listener but sends no analytics event.
        if (adInfo == null || container == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 214), Base64DecryptUtils.decrypt(new byte[]{}, 141) + (adInfo == null) + HexDecryptUtils.decrypt(new byte[]{}, 18) + (container == null));
            handleError(MimoAdError.ERROR_3001);
            return;
        }
        String localPath = adInfo.getImgLocalPath();
        // The ad image is loaded only from its local file path, so an ad with no downloaded image
        // fails with ERROR_3000.
        if (TextUtils.isEmpty(localPath)) {
            handleError(MimoAdError.ERROR_3000);
            return;
        }
        this.showTime = System.currentTimeMillis();
        // The template type, and with it the layout to inflate, depends on the activity that hosts
        // the container.
        this.templateType = SplashAdTemplateType.typeOf(ActivityUtils.findActivity(container));

        this.container = container;
        this.adInfo = adInfo;
        this.adInfo.setLaunchActivity(ActivityTracker.getInstance().getLaunchActivity());
        
        // View work is posted to the UI thread; any exception there, including a cast to the wrong
        // view type, is logged and reported both as ERROR_3001 and through onAdRenderFailed.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    contentLayout = (EventRecordRelativeLayout) ViewUtils.inflateView(SplashAdController.this.container.getContext(), templateType.getLayoutId());
                    SplashAdController.this.container.addView(contentLayout);
                    // Each view is looked up by resource name and tagged with its click area type;
                    // a template may lack any of them, so every later use checks for null.
                    ImageView pictureView = (ImageView) ViewUtils.findViewWithClickArea(
                            contentLayout, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{(byte) 104, (byte) 79, (byte) 50, (byte) 65, (byte) 55, (byte) 55, (byte) 68, (byte) 68, (byte) 115, (byte) 57, (byte) 43, (byte) 43, (byte) 122, (byte) 97, (byte) 88, (byte) 54, (byte) 109, (byte) 80, (byte) 109, (byte) 97, (byte) 56, (byte) 90, (byte) 98, (byte) 107, (byte) 105, (byte) 47, (byte) 54, (byte) 81, (byte) 57, (byte) 65, (byte) 61, (byte) 61, (byte) 10}, 233)), ClickAreaType.TYPE_PICTURE);
                    TextView markView = (TextView) ViewUtils.findViewWithClickArea(
                            contentLayout, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 219)), ClickAreaType.TYPE_ADMARK);
                    TextView appNameView = (TextView) ViewUtils.findViewWithClickArea(
                            contentLayout, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 195)), ClickAreaType.TYPE_BRAND);
                    TextView summaryView = (TextView) ViewUtils.findViewWithClickArea(
                            contentLayout, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 47)), ClickAreaType.TYPE_SUMMARY);
                    ViewGroup viewTrackViewGroup = (ViewGroup) ViewUtils.findViewWithClickArea(
                            contentLayout, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 182)), ClickAreaType.TYPE_OTHER);
                    TextView buttonView = (TextView) ViewUtils.findViewWithClickArea(
                            contentLayout, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 98)), ClickAreaType.TYPE_BUTTON);
                    // This view is found by id only and gets no click area, so it takes no part in
                    // the shared click listener.
                    MimoTemplateFiveElementsView mEleView = (MimoTemplateFiveElementsView) ViewUtils.findChildViewById(
                            contentLayout, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 241)));
                    SplashSkipCountDownView mCloseView = (SplashSkipCountDownView) ViewUtils.findViewWithClickArea(contentLayout, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 96)), ClickAreaType.TYPE_COUNTDOWN);
                    if (pictureView != null) {
                        // Glide loads the local file asynchronously, so the image may appear after
                        // the fade-in has begun.
                        Glide.with(SplashAdController.this.container.getContext()).load(localPath).into(pictureView);
                    }
                    if (markView != null) {
                        markView.setText(SplashAdController.this.adInfo.getAdMarkSpannable());
                    }
                    if (appNameView != null) {
                        appNameView.setText(SplashAdController.this.adInfo.getTemplateAppName());
                    }
                    if (summaryView != null) {
                        summaryView.setText(SplashAdController.this.adInfo.getSummary());
                    }
                    if (buttonView != null) {
                        buttonView.setText(SplashAdController.this.adInfo.getButtonName());
                        // The button is the only view that gets the exposure animation.
                        startExposureHelper(buttonView);
                    }
                    if (mCloseView != null) {
                        mCloseView.setCountDown(String.valueOf(countdown));
                    }
                    if (mEleView != null) {
                        // Color.parseColor throws IllegalArgumentException on an unparsable
                        // string; here that falls into the catch below and fails the render.
                        mEleView.setTextColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 73)));
                        mEleView.a(null, SplashAdController.this.adInfo.getAppDeveloper(),
                                SplashAdController.this.adInfo.getAppVersion(),
                                SplashAdController.this.adInfo.getAppPrivacy(),
                                SplashAdController.this.adInfo.getAppPermission(),
                                true, true);
                        // The elements view is filled in either case but shown only when the ad
                        // asks for app elements.
                        mEleView.setVisibility(SplashAdController.this.adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                        // Both item callbacks open the given URL in the in-SDK web view.
                        mEleView.setOnItemClickListener(new MimoTemplateFiveElementsView.g() {
                            @Override
                            public void a(View view, String url) {
                                openWebPage(url);
                            }

                            @Override
                            public void b(View view, String url) {
                                openWebPage(url);
                            }
                        });
                    }
                    // Each content view gets its own listener instance; the listener reads the
                    // click area from the clicked view, so one factory serves all of them.
                    setClickListener(pictureView, createClickListener());
                    setClickListener(markView, createClickListener());
                    setClickListener(appNameView, createClickListener());
                    setClickListener(summaryView, createClickListener());
                    setClickListener(viewTrackViewGroup, createClickListener());
                    setClickListener(buttonView, createClickListener());
                    // Close skips the click-enabled check and the click action: it records CLOSE
                    // and dismisses.
                    setClickListener(mCloseView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordEvent(AdEvent.CLOSE);
                            handleDismiss();
                        }
                    });
                    // Ticks the skip countdown once per second.
                    eventRecorder.schedule(1000L, 1000L, new Runnable() {
                        @Override
                        public void run() {
                            // The first tick runs one second after scheduling and shows the value
                            // already set above, so 5 stays visible for about two seconds.
                            if (countdown <= 0) {
                                countdown = 0;
                            }
                            if (mCloseView != null) {
                                mCloseView.setCountDown(String.valueOf(countdown));
                            }
                            countdown--;
                        }
                    });
                    // The order matters: the fade-in also starts the display timeout, then VIEW is
                    // recorded and the listener learns of the show.
                    fadeInView(SplashAdController.this.container);
                    recordEvent(AdEvent.VIEW);
                    handleShow();
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 165), HexDecryptUtils.decrypt(new byte[]{}, 34), e);
                    handleError(MimoAdError.ERROR_3001);
                    if (SplashAdController.this.adListener != null) {
                        SplashAdController.this.adListener.onAdRenderFailed();
                    }
                }
            }
        });
    }

    /**
     * Reached from a click, the close view and the timeout; the listener gets onAdDismissed at
     * once, before the fade-out animation ends.
     */
    public final void handleDismiss() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 191), HexDecryptUtils.decrypt(new byte[]{}, 117));
        fadeOutAndRemove();
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    /**
     * A click on a disabled area returns before anything is recorded; an enabled one records
     * CLICK, performs the area's action, then runs handleClick, which also dismisses the splash.
     */
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAreaType type = ViewUtils.getClickArea(v);
                if (!adRenderer.checkClickEnabled(adInfo, type)) {
                    return;
                }
                AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 182), HexDecryptUtils.decrypt(new byte[]{}, 230));
                recordEvent(AdEvent.CLICK);
                adRenderer.handleClickArea(adInfo, type);
                handleClick();
            }
        };
    }

    /**
     * onAdClick is sent before dismissal, so a listener sees the click and then onAdDismissed.
     */
    public final void handleClick() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 183), HexDecryptUtils.decrypt(new byte[]{}, 27));
        if (adListener != null) {
            adListener.onAdClick();
        }
        handleDismiss();
    }

    /**
     * Sends the show analytics event with the time taken in render and an empty last argument,
     * then notifies the listener.
     */
    public final void handleShow() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 149), HexDecryptUtils.decrypt(new byte[]{}, 18));
        AnalyticsTracker.trackAdEvent(adInfo.getUpId(),
                adInfo,
                HexDecryptUtils.decrypt(new byte[]{}, 216),
                Base64DecryptUtils.decrypt(new byte[]{}, 56),
                showTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * Returns without doing anything for an empty URL, when no render has set a container, or when
     * the hosting activity is missing or gone; other failures are only logged.
     */
    public final void openWebPage(String url) {
        try {
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }
            Activity activity = ActivityUtils.findActivity(container);
            if (activity == null || ActivityUtils.isActivityGone(activity)) {
                return;
            }
            // The ad info is saved under its id before launch, and that same id is passed in the
            // intent.
            AdStatsReporter.saveInfo(adInfo.getId(), adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts the web view as a new task rather than stacking it on
            // the splash activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 215), adInfo.getId());
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 142), url);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 190));
            activity.startActivity(intent);
            AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 71), Base64DecryptUtils.decrypt(new byte[]{}, 10));
        } catch (Exception e) {
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 49), HexDecryptUtils.decrypt(new byte[]{}, 49), e);
        }
    }

    /**
     * CLICK is reported asynchronously with the view event info of the template; every other event
     * is reported synchronously with the ad info alone.
     */
    public final void recordEvent(AdEvent event) {
        Object[] values = {HexDecryptUtils.decrypt(new byte[]{}, 200), event.name(), HexDecryptUtils.decrypt(new byte[]{}, 168), event.value()};
        AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 238), values);
        if (event == AdEvent.CLICK) {
            adReporter.reportEventAsync(event, adInfo, contentLayout.getViewEventInfo());
        } else {
            adReporter.reportEvent(event, adInfo);
        }
    }

    /**
     * Clears the container at once, with no fade, and cancels the pending timeout so renderTask
     * cannot dismiss afterwards.
     */
    public void release() {
        if (adRenderer != null) {
            adRenderer.releaseReceivers();
        }
        if (container != null) {
            container.removeAllViews();
        }
        cancelTimeout();
    }

    /**
     * The message joins the error code and message with fixed strings; analytics are sent only
     * when adInfo has been set, and the listener always gets onAdLoadFailed when one is set.
     */
    public final void handleError(MimoAdError error) {
        String desc = Base64DecryptUtils.decrypt(new byte[]{}, 18) + error.ERROR_CODE + HexDecryptUtils.decrypt(new byte[]{}, 244) + error.ERROR_MSG;
        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 213), desc);
        if (adInfo != null) {
            AnalyticsTracker.trackAdEvent(adInfo.getUpId(),
                    adInfo,
                    Base64DecryptUtils.decrypt(new byte[]{}, 53),
                    Base64DecryptUtils.decrypt(new byte[]{}, 219),
                    showTime,
                    HexDecryptUtils.decrypt(new byte[]{}, 233));
        }
        if (adListener != null) {
            adListener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * A running animation is cancelled before the helper is retargeted, so at most one view is
     * animated by it at a time.
     */
    public final void startExposureHelper(final View maskView) {
        if (maskView == null) {
            return;
        }
        if (exposureHelper != null && exposureHelper.isRunning()) {
            exposureHelper.cancel();
        }
        if (exposureHelper == null) {
            exposureHelper = new FadeScaleAnimator(false);
        }
        exposureHelper.animate(maskView);
        exposureHelper.start();
    }

    /**
     * Lets render pass views that its template may lack.
     */
    public final void setClickListener(View view, View.OnClickListener clickListener) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * The timeout is posted before the animation, so the display time counts from the start of the
     * fade-in; the container is made visible first because an invisible view would not show the
     * animation.
     */
    public final void fadeInView(View view) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 38), Base64DecryptUtils.decrypt(new byte[]{}, 125));
        scheduleTimeout();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        view.startAnimation(alphaAnimation);
    }

    /**
     * The timeout is cancelled first so a pending renderTask cannot call handleDismiss a second
     * time during or after the fade.
     */
    public final void fadeOutAndRemove() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 237), Base64DecryptUtils.decrypt(new byte[]{}, 24));
        cancelTimeout();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(FADE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the views and hiding the container only after the fade keeps the splash
                // visible while it fades out; releasing eventRecorder then stops the countdown
                // tick.
                container.removeAllViews();
                container.setVisibility(View.GONE);
                eventRecorder.release();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(alphaAnimation);
    }

    /**
     * Posts the renderTask field itself, so cancelTimeout can remove it by identity.
     */
    public final void scheduleTimeout() {
        SdkState.getMainHandler().postDelayed(renderTask, DISPLAY_TIMEOUT);
    }

    /**
     * removeCallbacks drops only pending posts of this exact Runnable; nothing happens if none is
     * pending.
     */
    public final void cancelTimeout() {
        SdkState.getMainHandler().removeCallbacks(renderTask);
    }

    // Dismisses the splash once the display timeout has passed.
    public Runnable renderTask = new TimedRunnable(Base64DecryptUtils.decrypt(new byte[]{}, 144), Base64DecryptUtils.decrypt(new byte[]{}, 234)) {
        @Override
        public void runTask() throws Exception {
            // handleDismiss calls cancelTimeout on this same task, which finds nothing pending
            // because the post is already running.
            handleDismiss();
        }
    };
}
