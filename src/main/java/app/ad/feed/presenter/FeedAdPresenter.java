/*
 * Displays one feed ad and reports its events. bind stores the activity, container, ad info and
 * listener. It registers activity lifecycle callbacks unless the ad is known to be non-video, then
 * posts a VisibilityChecker to the main-thread handler, whose onAdShow callback runs reportShow.
 * render inflates the layout, wires the video view's callbacks, reports a VIEW event and returns
 * the root view. Clicks go through the click handler before a CLICK event and onAdClick. The close
 * callback clears the container, reports CLOSE and calls release, which drops receivers, the
 * pending visibility task, the lifecycle callbacks and the activity reference.
 */
package app.ad.feed.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

import app.ad.popup.VisibilityChecker;
import app.analytics.AdMonitorReporter;
import app.device.AppLogger;
import app.device.SdkState;
import app.device.ViewUtils;
import app.device.ResourceIdUtils;
import app.tracking.AnalyticsTracker;
import ad.landing.AdClickHandler;
import app.lifecycle.ActivityTracker;

public class FeedAdPresenter {

    private Activity activity;
    private BaseAdInfo adInfo;
    /**
     * Bound to the main looper, so the visibility task posted in bind runs on the UI thread.
     */
    private Handler handler;
    private VisibilityChecker displayTask;
    private View rootView;
    private ViewGroup container;
    private FeedVideoView videoView;
    private EventRecordFrameLayout adContainer;

    /**
     * Defaults to true in the constructor and is applied when initViews creates the video view, so
     * a setMuted call made before render still takes effect.
     */
    private boolean mute;
    /**
     * Set before the application null check and never reset, even by release, so registerLifecycle
     * does its work at most once per presenter.
     */
    private boolean lifecycleRegistered = false;
    private FeedAd.FeedInteractionListener mInteractionListener;
    private AdMonitorReporter<BaseAdInfo> eventTracker;
    private AdClickHandler<BaseAdInfo> clickReporter;
    /**
     * Created lazily in registerLifecycle and set back to null by unregisterLifecycle.
     */
    Application.ActivityLifecycleCallbacks listener;



    public FeedAdPresenter() {
        mute = true;
        Context context = SdkState.getContext();
        eventTracker = new AdMonitorReporter<>(
                context,
               Base64DecryptUtils.decrypt(new byte[]{}, 156));
        // The click handler shares the event tracker built above, so click reports from both go
        // through the same reporter.
        clickReporter = new AdClickHandler<>(context, eventTracker);
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void bind(Activity act, final ViewGroup container, BaseAdInfo adInfo, FeedAd.FeedInteractionListener listener) {
        AppLogger.debugArgs(
                Base64DecryptUtils.decrypt(new byte[]{}, 17),
                HexDecryptUtils.decrypt(new byte[]{}, 204),
                adInfo == null ? "" : adInfo.getUpId());
        // These fields are assigned before registerLifecycle because it reads adInfo, and it calls
        // activity.getClass(), which needs a non-null activity.
        this.adInfo = adInfo;
        this.activity = act;
        this.container = container;

        this.mInteractionListener = listener;

        registerLifecycle();
        this.displayTask = new VisibilityChecker(handler, container, new VisibilityChecker.OnAdShowListener() {
            @Override
            public void onAdShow() {
                reportShow();
            }
        });
        this.handler.removeCallbacks(displayTask);
        this.handler.post(displayTask);
    }


    /**
     * A CLICK report is sent asynchronously with the event info recorded by adContainer, so it
     * needs render to have run first. Every other event is sent synchronously with the ad info
     * alone.
     */
    private void reportEvent(AdEvent event) {
        AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 13));
        if (event == AdEvent.CLICK) {
            eventTracker.reportEventAsync(event, this.adInfo, this.adContainer.getViewEventInfo());
        } else {
            eventTracker.reportEvent(event, this.adInfo);
        }
    }

    private void initViews() {
        // rootView is assigned before any other lookup, so if a later step throws, render still
        // returns this inflated view.
        rootView = ViewUtils.inflateView(SdkState.getContext(), ResourceIdUtils.getResourceId("layout", Base64DecryptUtils.decrypt(new byte[]{}, 211)));
        adContainer = (EventRecordFrameLayout) ViewUtils.findChildViewById(rootView, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 109)));

        videoView = (FeedVideoView) ViewUtils.findChildViewById(rootView, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 199)));
        // Mute is applied before the ad info is handed to the video view.
        videoView.setVideoMute(mute);
        videoView.a(adInfo);

        videoView.setInteractionListener(new FeedVideoView.f() {
            @Override
            public void a(View view) {

                // If the click handler rejects this area, the method returns early: no click
                // handling, CLICK report or onAdClick happens.
                ClickAreaType area = ViewUtils.getClickArea(view);
                if (!clickReporter.checkClickEnabled(adInfo, area)) {
                    return;
                }

                AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 50), HexDecryptUtils.decrypt(new byte[]{}, 199));

                // 处理点击 反馈给外部
                clickReporter.handleClickArea(adInfo, area);
                // 上报点击
                reportEvent(AdEvent.CLICK);

                if (mInteractionListener != null) {
                    mInteractionListener.onAdClick();
                }
            }

            @Override
            public void onVideoStart() {
                if (mInteractionListener != null) {
                    mInteractionListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (mInteractionListener != null) {
                    mInteractionListener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (mInteractionListener != null) {
                    mInteractionListener.onVideoResume();
                }
            }

            @Override
            public void a() {
                // 点击关闭按钮
                reportClose();
            }
        });
    }

    /**
     * Reads adInfo.getUpId(), so adInfo must already be set by bind or render when the visibility
     * task fires.
     */
    private void reportShow() {

        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 173),
                Base64DecryptUtils.decrypt(new byte[]{}, 184));

        if (mInteractionListener != null) {
            mInteractionListener.onAdShow();
        }

        AnalyticsTracker.trackAdEvent(adInfo.getUpId(), adInfo, Base64DecryptUtils.decrypt(new byte[]{}, 2), Base64DecryptUtils.decrypt(new byte[]{}, 123), System.currentTimeMillis(), "");
    }

    /**
     * 上报关闭
     */
    private void reportClose() {

        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 195),
                Base64DecryptUtils.decrypt(new byte[]{}, 236));
        // The listener is told before the container is emptied. The CLOSE report comes next, and
        // release runs last, unregistering the lifecycle callbacks.
        if (mInteractionListener != null) {
            mInteractionListener.onAdClosed();
        }
        if (container != null) {
            container.removeAllViews();
        }

        reportEvent(AdEvent.CLOSE);

        release();
    }

    /**
     * 上报渲染失败
     */
    private void reportRenderFail() {

        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 196),
                Base64DecryptUtils.decrypt(new byte[]{}, 139));

        if (mInteractionListener != null) {
            mInteractionListener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    /**
     * Does nothing when the application is unavailable or no listener exists. Because the listener
     * is set to null, repeated calls, such as from close and then destroy, only unregister once.
     */
    public void unregisterLifecycle() {
        Application application = SdkState.getApplication();
        if (application == null) {

            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 106),
                   HexDecryptUtils.decrypt(new byte[]{}, 126));
            return;
        }
        if (listener != null) {
            application.unregisterActivityLifecycleCallbacks(listener);
            listener = null;
        }

    }

    /**
     * A null adInfo does not stop registration; only an ad that is not a video ad does.
     */
    private void registerLifecycle() {
        if (lifecycleRegistered || (adInfo != null && !adInfo.isVideoAd())) {
            return;
        }
        lifecycleRegistered = true;
        Application application = SdkState.getApplication();
        if (application == null) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 171), Base64DecryptUtils.decrypt(new byte[]{}, 36));
            return;
        }
        // The class name is captured once, so the callbacks react to every activity of the same
        // class, not only the bound instance.
        final String activityName = activity.getClass().getCanonicalName();
        if (listener == null) {
            listener = new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Acts only after render has created videoView and only for activities whose
                    // class name matches.
                    if (videoView != null && adInfo.isVideoAd()
                            && TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        videoView.l();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (videoView != null && adInfo.isVideoAd()
                            && TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        videoView.i();
                    }

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Destroying a matching activity calls release, which unregisters this same
                    // listener.
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        release();
                    }
                }
            };
        }
        application.registerActivityLifecycleCallbacks(listener);

    }

    /**
     * Stores the value even before render, so the video view picks it up when it is created.
     */
    public void setMuted(boolean t) {
        if (videoView != null) {
            videoView.setVideoMute(t);
        }
        mute = t;
    }

    /**
     * A null adInfo gives a render-fail report and a null result. Otherwise the ad info from bind
     * is replaced by this one. If any step throws, render-fail is reported but rootView is still
     * returned: null if inflation failed, or the inflated but partly wired view if a later lookup
     * failed.
     */
    public View render(BaseAdInfo adInfo) {
        if (adInfo == null) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 19));
            reportRenderFail();
            return null;
        }
        try {
            this.adInfo = adInfo;
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getLaunchActivity());
            initViews();
            // 上报曝光
            reportEvent(AdEvent.VIEW);

        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 83), HexDecryptUtils.decrypt(new byte[]{}, 192), e);
            reportRenderFail();
        }

        return rootView;
    }

    /**
     * Leaves the container and video view untouched, and can run more than once because each step
     * checks for or clears its own state.
     */
    public void release() {
        if (clickReporter != null) {
            clickReporter.releaseReceivers();
        }
        if (displayTask != null) {
            handler.removeCallbacks(displayTask);
        }
        unregisterLifecycle();
        activity = null;
    }
}
