/*
 * Loads one banner ad for a slot, gets its image into a local cache, renders it with one of two
 * presenters, and refreshes it on a timer while the host activity is in the foreground. loadAd
 * sends a request through ConfigLoader. The result goes to handleLoadedAds on a pool thread, which
 * takes the first ad, passes on its DSP weight, makes sure its image is cached, then stores it as
 * loadedAd and reports success on the UI thread. The caller then calls renderBanner, which picks a
 * presenter from loadedAd's template type and registers lifecycle callbacks. The first onAdShow
 * reads the refresh count and interval, and RefreshTask then fetches a new ad each interval while
 * the banner is visible.
 */
package ad.banner.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.analytics.AdMonitorReporter;
import app.device.AppLogger;
import app.device.LayoutConfig;
import app.device.SdkState;
import app.device.ThreadPools;
import app.device.ThreadUtils;
import app.device.ViewUtils;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import ads.loader.queue.LoadCallback;
import app.download.cache.AppCacheProxy;
import app.download.cache.CacheProxy;
import app.download.loader.ConfigLoader;
import app.network.response.JsonPayload;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class BannerAdManager {

    /**
     * Cleared by the first onAdShow, so later shows only update the interval and never reset the
     * remaining count.
     */
    public boolean refreshEnabled = true; // 是否首次展示
    /**
     * Delay in milliseconds passed to postDelayed; zero or less stops refreshing.
     */
    public long refreshInterval;
    /**
     * Counts down only when a refresh request is actually sent while the banner is visible.
     */
    public int remainingRefreshCount;
    public Handler mainHandler;
    /**
     * One instance is reused so removeCallbacks can cancel whatever copy is queued.
     */
    public RefreshTask refreshRunnable;
    /**
     * Set before the application null check, so a missing application is not retried on later
     * renders.
     */
    public boolean registered = false;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public String slotId; // 广告位ID
    /**
     * Its template type decides the presenter for both the first render and all refreshes;
     * onRenderSuccess replaces it with currentAd.
     */
    public BaseAdInfo loadedAd; // 原定待加载资源广告
    public BaseAdInfo currentAd; // 当前显示广告
    public ImageLoadCallback imageCallback;
    public BannerAd.BannerLoadListener loadListener;
    /**
     * Pause sets this false so RefreshTask stops reposting; resume sets it true and calls
     * scheduleRefresh.
     */
    public boolean refreshPending = true; // Activity 是否处于前台

    public Activity activity;
    public ViewGroup bannerContainer;

    public CacheProxy imageCache;
    public AdMonitorReporter<BaseAdInfo> adRequest;
    public BannerAdPresenter feedLoader;
    public BannerPresenter templateLoader;
    public InteractionListenerProxy interactionProxy;

    public BannerAdManager() {
        Context ctx = SdkState.getContext();
        // The same reporter is shared by both presenters.
        adRequest = new AdMonitorReporter<>(ctx, Base64DecryptUtils.decrypt(new byte[]{}, 113));
        feedLoader = new BannerAdPresenter(ctx, adRequest);
        templateLoader = new BannerPresenter(ctx, adRequest);
        imageCache = AppCacheProxy.getInstance();

        // Refresh posts run on the handler returned by SdkState.getWorkHandler.
        mainHandler = SdkState.getWorkHandler();
        refreshRunnable = new RefreshTask();
    }

    /**
     * 加载广告素材数据
     */
    public void loadAd(String adSlotId, BannerAd.BannerLoadListener listener) {
        // Listener and slot are stored before the request because the load callbacks and later
        // refresh requests read them.
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 237), HexDecryptUtils.decrypt(new byte[]{}, 3));
        loadListener = listener;
        slotId = adSlotId;
        JsonPayload head = new JsonPayload();
        head.version = 1;
        head.value = slotId;
        // Only the first load sets a label; refresh requests leave it unset.
        head.label = String.valueOf(0);
        // Success continues on a pool thread through handleLoadedAds; failure reaches the listener
        // on the UI thread.
        head.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> assets) {
                handleLoadedAds(assets);
            }

            @Override
            public void onAdsFailed(AdErrorInfo err) {
                postLoadFailure(err);
            }
        };
        // The result comes back through the owner callback set on the payload.
        ConfigLoader.getInstance().onResult(head);
    }

    /**
     * Posts a single refresh only when an ad is loaded and both count and interval are positive.
     * For example, a count of 3 and an interval of 30000 queue the task 30 seconds later.
     */
    public final void scheduleRefresh() {
        if (loadedAd != null && remainingRefreshCount > 0 && refreshInterval > 0) {
            mainHandler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    public final void requestRefreshAd() {
        // Sends the same request as loadAd, but the result skips loadListener. An empty list or a
        // failure is only logged, so the current banner stays on screen.
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 228), Base64DecryptUtils.decrypt(new byte[]{}, 119));
        JsonPayload head = new JsonPayload();
        head.version = 1;
        head.value = slotId;
        head.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> assets) {
                ThreadPools.scheduledPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (assets == null || assets.size() == 0) {
                            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 106),
                                    HexDecryptUtils.decrypt(new byte[]{}, 169));
                            return;
                        }
                        // Only the first ad of a refresh result is used.
                        refreshAdImage(assets.get(0));
                    }
                });
            }

            @Override
            public void onAdsFailed(AdErrorInfo err) {
                AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 246), new Object[]{});
            }
        };
        ConfigLoader.getInstance().onResult(head);
    }

    /**
     * Uses the cached image path if there is one. Otherwise it waits for the download and then
     * shows the ad. On a download error only the listener is removed, so the refresh is dropped
     * without a callback.
     */
    public final void refreshAdImage(BaseAdInfo ad) {
        final String url = ad.getAssetImageUrl();
        String path = imageCache.getCachedPath(url, ad.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(path)) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 208), new Object[]{});
            ad.setImgLocalPath(path);
            showAd(ad);
        } else {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 37), new Object[]{});
            // The listener is added before the download starts, so a completion reported during
            // requestDownload is still seen.
            imageCache.addListener(new CacheProxy.ProxyListener() {
                @Override
                public void onError(String uri) {
                    AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 134), new Object[]{});
                    // Callbacks can carry other URLs, so only a match removes this listener.
                    if (TextUtils.equals(url, uri)) {
                        imageCache.removeListener(this);
                    }
                }

                @Override
                public void onSuccess(String error) {
                    // The parameter holds the finished URL here, and it is compared against this
                    // ad's URL.
                    if (TextUtils.equals(url, error)) {
                        imageCache.removeListener(this);
                        ad.setImgLocalPath(imageCache.getCachedPath(error, ad.isUseMsaDiskLruCache()));
                        showAd(ad);
                    }
                }
            });
            imageCache.requestDownload(url, ad.isUseMsaDiskLruCache());
        }
    }

    public final void showAd(BaseAdInfo ad) {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 36), Base64DecryptUtils.decrypt(new byte[]{}, 163));
        // currentAd is set before rendering so onRenderSuccess can promote it to loadedAd.
        currentAd = ad;
        // The branch uses loadedAd's template type, not the new ad's, so a refreshed ad goes
        // through the presenter that drew the first banner.
        boolean noLayoutType = LayoutConfig.isUnknownCategory(loadedAd.getTemplateType());
        if (noLayoutType) {
            templateLoader.showAd(ad);
        } else {
            feedLoader.renderAd(ad);
        }
    }

    public final boolean isAdVisible() {
        // Checks the container of whichever presenter is active, passing 0.2f as the visibility
        // threshold.
        boolean templateType = LayoutConfig.isUnknownCategory(loadedAd.getTemplateType());
        ViewGroup mAdView = templateType ? templateLoader.getBannerContainer() : feedLoader.getContainer();
        return ViewUtils.isViewVisible(mAdView, 0.2f);
    }

    public void renderBanner(Activity activity, ViewGroup root, float expandRatio, final BannerAd.BannerInteractionListener listener) {
        // A null root is only logged; rendering still goes ahead with it.
        if (root == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 121), HexDecryptUtils.decrypt(new byte[]{}, 164));
        }
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 44), HexDecryptUtils.decrypt(new byte[]{}, 140));
        this.activity = activity;
        bannerContainer = root;
        // The proxy lets show and render events drive the refresh state before reaching the
        // caller's listener.
        interactionProxy = new InteractionListenerProxy(listener);

        // loadedAd must already be set by a successful load, or this call throws.
        boolean noLayoutType = LayoutConfig.isUnknownCategory(loadedAd.getTemplateType());
        if (noLayoutType) {
            templateLoader.render(activity, loadedAd, bannerContainer, expandRatio, interactionProxy);
        } else {
            feedLoader.showAd(activity, loadedAd, bannerContainer, expandRatio, interactionProxy);
        }
        // Registering after rendering is guarded by the registered flag, so repeated renders add
        // the callbacks only once.
        registerLifecycleCallbacks();
    }

    public final void dispatchDspWeight(BaseAdInfo ad) {
        // Without a weight there is nothing to pass on, and the load continues.
        if (ad.getDspWeight() == null) {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 16), Base64DecryptUtils.decrypt(new byte[]{}, 103));
            return;
        }
        // 通过反射把 DSP 权重交给加载监听器
        try {
            // The weight is passed only when the listener's class string contains a marker. The
            // target method is looked up by name with a JSONArray parameter and called on the
            // listener itself.
            String clsName = loadListener.getClass().toString();
            if (!clsName.contains(HexDecryptUtils.decrypt(new byte[]{}, 66))) {
                return;
            }
            Class clazz = Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 117));
            Method callback = clazz.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 161), JSONArray.class);
            callback.setAccessible(true);
            callback.invoke(loadListener, ad.getDspWeight());
        } catch (Exception e) {
            AppLogger.debugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 4),
                    Base64DecryptUtils.decrypt(new byte[]{}, 215), e);
        }
    }

    public final void presentLoadedAd(BaseAdInfo ad) {
        // loadedAd is set on the calling thread before the success post, so renderBanner called
        // from that callback sees it.
        loadedAd = ad;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onBannerAdLoadSuccess();
            }
        });
    }

    public final void postLoadFailure(AdErrorInfo err) {
        // Failures can come from pool or loader threads, so the listener is called on the UI
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportLoadError(err);
            }
        });
    }

    public final void reportLoadError(AdErrorInfo err) {
        String mark = HexDecryptUtils.decrypt(new byte[]{}, 183) + err.getErrorCode()
                + HexDecryptUtils.decrypt(new byte[]{}, 53) + err.getErrorMessage();
        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 200), mark);
        // A null listener is tolerated; the error is then only logged.
        if (loadListener != null) {
            loadListener.onAdLoadFailed(err.getErrorCode(), err.getErrorMessage());
        }
    }

    /**
     * Same cache-or-download step as refreshAdImage, but the result goes to presentLoadedAd, and a
     * download error reports ERROR_3000 through ImageLoadCallback.
     */
    public final void prepareAdImage(BaseAdInfo ad) {
        String key = ad.getAssetImageUrl();
        String path = imageCache.getCachedPath(key, ad.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(path)) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 150), new Object[]{});
            ad.setImgLocalPath(path);
            presentLoadedAd(ad);
        } else {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 97), new Object[]{});
            ImageLoadCallback callback = new ImageLoadCallback(ad);
            imageCache.addListener(callback);
            imageCache.requestDownload(key, ad.isUseMsaDiskLruCache());
        }
    }

    public void destroy() {
        // Also reached from onActivityDestroyed. It releases both presenters, unregisters, and
        // cancels any queued refresh.
        feedLoader.release();
        templateLoader.release();
        unregisterLifecycleCallbacks();
        mainHandler.removeCallbacks(refreshRunnable);
    }

    public final void handleLoadedAds(final List<BaseAdInfo> assets) {
        // Runs off the calling thread on the scheduled pool.
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 134), Base64DecryptUtils.decrypt(new byte[]{}, 165));
                // A null or empty list, or a null first element, reports ERROR_2001. Only the
                // first ad is ever used.
                if (assets == null || assets.size() <= 0) {
                    postLoadFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                BaseAdInfo ad = assets.get(0);
                if (ad == null) {
                    postLoadFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                dispatchDspWeight(ad);
                prepareAdImage(ad);
            }
        });
    }

    public void unregisterLifecycleCallbacks() {
        Application app = SdkState.getApplication();
        if (app == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 26), Base64DecryptUtils.decrypt(new byte[]{}, 171));
            return;
        }
        // Nothing was created if registration never got past the application check.
        if (lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public final void registerLifecycleCallbacks() {
        if (registered) {
            return;
        }
        registered = true;
        Application app = SdkState.getApplication();
        if (app == null) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 110), HexDecryptUtils.decrypt(new byte[]{}, 128));
            return;
        }
        // 监听宿主 Activity 的生命周期
        final String canonicalName = activity.getClass().getCanonicalName();
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityPaused(Activity activity) {
                    if (TextUtils.equals(canonicalName, activity.getClass().getCanonicalName())) {
                        String logmsg = canonicalName + HexDecryptUtils.decrypt(new byte[]{}, 241);
                        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 133), logmsg);
                        refreshPending = false;
                        // Cancels the queued tick so no refresh runs while the activity is paused.
                        mainHandler.removeCallbacks(refreshRunnable);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (TextUtils.equals(canonicalName, activity.getClass().getCanonicalName())) {
                        String logmsg = canonicalName + HexDecryptUtils.decrypt(new byte[]{}, 63);
                        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 92), logmsg);
                        refreshPending = true;
                        // scheduleRefresh still requires a loaded ad and a positive count and
                        // interval.
                        scheduleRefresh();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (TextUtils.equals(canonicalName, activity.getClass().getCanonicalName())) {
                        destroy();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }
            };
        }
        // The same callbacks object is reused, so unregister removes exactly what was added.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public class InteractionListenerProxy implements BannerAd.BannerInteractionListener {

        public BannerAd.BannerInteractionListener delegate;

        public InteractionListenerProxy(BannerAd.BannerInteractionListener userListener) {
            delegate = userListener;
        }

        @Override
        public void onAdShow() {
            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 114), Base64DecryptUtils.decrypt(new byte[]{}, 36));
            // The caller's listener may be null; each forward checks it.
            if (delegate != null) {
                delegate.onAdShow();
            }
            // The first show reads the rotation count and interval from loadedAd. Later shows only
            // update the interval from currentAd. For example, a max of 3 allows three refresh
            // requests over the banner's life.
            if (refreshEnabled) {
                // 首次展示：读取轮播次数和刷新间隔
                refreshEnabled = false;
                if (loadedAd != null) {
                    remainingRefreshCount = loadedAd.getCirculationMaxTime();
                    refreshInterval = loadedAd.getRefreshInterval();
                }
            } else {
                if (currentAd != null) {
                    refreshInterval = currentAd.getRefreshInterval();
                }
            }
            // Each show queues the next refresh, so a refreshed ad that shows keeps the cycle
            // going.
            scheduleRefresh();
        }

        @Override
        public void onAdClick() {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 223), HexDecryptUtils.decrypt(new byte[]{}, 187));
            if (delegate != null) {
                delegate.onAdClick();
            }
        }

        @Override
        public void onAdDismiss() {
            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 233), Base64DecryptUtils.decrypt(new byte[]{}, 40));
            if (delegate != null) {
                delegate.onAdDismiss();
            }
        }

        @Override
        public void onRenderSuccess() {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 206), Base64DecryptUtils.decrypt(new byte[]{}, 176));
            // Promoting the rendered refresh makes its template type and values the basis for
            // later refreshes.
            if (currentAd != null) {
                loadedAd = currentAd;
            }
            if (delegate != null) {
                delegate.onRenderSuccess();
            }
        }

        @Override
        public void onRenderFail(int errorCode, String errorMsg) {
            String logmsg = HexDecryptUtils.decrypt(new byte[]{}, 194) + errorCode
                    + HexDecryptUtils.decrypt(new byte[]{}, 254) + errorMsg;
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 66), logmsg);
            if (delegate != null) {
                delegate.onRenderFail(errorCode, errorMsg);
            }
        }
    }

    // 广告可见时拉取新广告并减少剩余刷新次数
    public class RefreshTask implements Runnable {

        @Override
        public void run() {
            try {
                // Removes any other queued copy of this task before deciding whether to repost.
                mainHandler.removeCallbacks(this);
                if (remainingRefreshCount > 0 && refreshInterval > 0) {
                    // A tick while hidden sends nothing and keeps the count. For example, with
                    // count 2: a visible tick sends a request and leaves 1, a hidden tick leaves
                    // 1, and the next visible tick leaves 0, which stops the cycle.
                    if (isAdVisible()) {
                        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 202), HexDecryptUtils.decrypt(new byte[]{}, 168));
                        requestRefreshAd();
                        remainingRefreshCount--;
                    } else {
                        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 255), HexDecryptUtils.decrypt(new byte[]{}, 175));
                    }

                    // Reposting stops while paused; resume restarts it through scheduleRefresh.
                    if (refreshPending) {
                        mainHandler.postDelayed(refreshRunnable, refreshInterval);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Used only for the first load. It matches cache events by the ad's image URL and removes
     * itself after the first matching result.
     */
    public class ImageLoadCallback implements CacheProxy.ProxyListener {

        public BaseAdInfo ad;

        public ImageLoadCallback(BaseAdInfo info) {
            this.ad = info;
        }

        @Override
        public void onError(String url) {
            String logmsg = HexDecryptUtils.decrypt(new byte[]{}, 42) + url;
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 143), logmsg);
            if (ad != null && TextUtils.equals(url, ad.getAssetImageUrl())) {
                // A failed image download ends the load with ERROR_3000 reported to the load
                // listener.
                postLoadFailure(new AdErrorInfo(MimoAdError.ERROR_3000));
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }

        @Override
        public void onSuccess(String url) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 110), new Object[]{});
            if (ad != null && TextUtils.equals(url, ad.getAssetImageUrl())) {
                // The path is read from the cache again after the download, then the ad is
                // reported as loaded.
                ad.setImgLocalPath(imageCache.getCachedPath(url, ad.isUseMsaDiskLruCache()));
                presentLoadedAd(ad);
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }
    }

}
