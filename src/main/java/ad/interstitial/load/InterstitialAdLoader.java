/*
 * Loads one interstitial ad, makes sure its image, video and icon are in the local cache before
 * reporting success, and later hands the ad to one of two UI controllers for display. load() sends
 * the slot request through ConfigLoader; processAds() takes the first ad on a background pool,
 * reports request success, forwards any DSP weight data and picks the template or default asset
 * path. Each asset is either found in the cache at once or requested through the shared
 * CacheProxy, whose single AssetDownloadCallback marks it ready when the download finishes.
 * tryFinishLoad() runs after every such step and finishes only when all three ready flags are
 * true. The flags are reset by load(), while adInfo, templateType and assetCallback carry state
 * between the steps.
 */
package ad.interstitial.load;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIControllerNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import ads.loader.queue.LoadCallback;
import app.device.AdTemplateChecker;
import app.device.AppLogger;
import app.device.BitmapBlurUtils;
import app.device.LayoutConfig;
import app.device.ThreadPools;
import app.device.ThreadUtils;
import app.download.cache.AppCacheProxy;
import app.download.cache.CacheProxy;
import app.download.loader.ConfigLoader;
import app.device.FileUtils;
import app.network.response.JsonPayload;
import app.tracking.AnalyticsTracker;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdLoader {

    /**
     * Shared instance used for cache lookups, download requests and listener registration; a
     * listener added here keeps getting events until it is removed.
     */
    public final CacheProxy cacheProxy;

    /**
     * Each flag becomes true once its asset has a local path or is not needed for this ad;
     * tryFinishLoad() requires all three.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;

    /**
     * Frame taken from the cached video in tryFinishLoad() and passed to the newer controller in
     * show(); null for other templates or when extraction fails.
     */
    public Bitmap coverBitmap;
    public BaseAdInfo adInfo;
    public InterstitialAd.InterstitialAdLoadListener loadListener;

    public final InterstitialUIController uiController;
    public final InterstitialUIControllerNew uiControllerNew;
    /**
     * At most one callback is registered at a time: requestAsset() creates it lazily, and it is
     * cleared when the load finishes or a matching asset fails.
     */
    public AssetDownloadCallback assetCallback;
    /**
     * Set only on the template path and read by createCoverBitmap(); the default path leaves
     * whatever value it already had.
     */
    public InterstitialTemplateType templateType;

    public InterstitialAdLoader() {
        cacheProxy = AppCacheProxy.getInstance();
        uiController = new InterstitialUIController();
        uiControllerNew = new InterstitialUIControllerNew();
    }

    /**
     * Flags are cleared first so readiness from an earlier ad cannot finish this load; the slot id
     * travels as the payload value and results return through the LoadCallback stored as its
     * owner.
     */
    public void load(String slotId, InterstitialAd.InterstitialAdLoadListener listener) {
        imageReady = false;
        videoReady = false;
        iconReady = false;
        loadListener = listener;
        JsonPayload payload = new JsonPayload();
        payload.version = 1;
        payload.value = slotId;
        payload.label = String.valueOf(0);
        payload.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> infoList) {
                processAds(infoList);
            }

            @Override
            public void onAdsFailed(AdErrorInfo error) {
                notifyLoadFailed(error);
            }
        };
        ConfigLoader.getInstance().onResult(payload);
    }

    public void show(final Activity activity, final InterstitialAd.InterstitialAdInteractionListener listener) {
        // Uses the same LayoutConfig test that processAds() used to choose the template asset
        // path, so the newer controller gets the ad whose cover was prepared for it; a null
        // activity or ad always falls to the older controller.
        boolean isTemplate = activity != null && adInfo != null &&
                LayoutConfig.isUnsupportedKey(adInfo.getTemplateType());
        if (isTemplate) {
            // The cover bitmap is handed over before the show call and may be null.
            uiControllerNew.a(coverBitmap);
            uiControllerNew.a(activity, adInfo, listener);
        } else {
            uiController.a(activity, adInfo, listener);
        }
    }
    /**
     * Only the older controller is torn down here.
     */
    public void destroy() {
        uiController.e();
    }

    /**
     * The work is moved onto ThreadPools.scheduledPool, so cache lookups run off the caller's
     * thread. A null or empty list, or a null first element, fails with ERROR_2001; any ads after
     * the first are ignored.
     */
    public final void processAds(final List<BaseAdInfo> infoList) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                if (infoList == null || infoList.size() <= 0) {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                BaseAdInfo adInfo = infoList.get(0);
                if (adInfo == null) {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                // Request success is reported before any asset is cached, so the listener sees it
                // first and then either load success or load failure.
                notifyRequestSuccess();
                invokeDspWeight(adInfo);
                boolean isTemplate = LayoutConfig.isUnsupportedKey(adInfo.getTemplateType());
                if (isTemplate) {
                    cacheAssetsTemplate(adInfo);
                } else {
                    cacheAssetsDefault(adInfo);
                }
            }
        });
    }

    /**
     * Registered on the shared CacheProxy, so it hears about every download; each event is matched
     * against this ad's image, video and icon URLs.
     */
    public class AssetDownloadCallback implements CacheProxy.ProxyListener {
        public BaseAdInfo info;
        public AssetDownloadCallback(BaseAdInfo info) {
            this.info = info;
        }

        @Override
        public void onError(String url) {
            String info = HexDecryptUtils.decrypt(new byte[]{}, 87) + url;
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 172), info);
            // An error for an unrelated URL is only logged, while one for this ad's asset fails
            // the whole load with ERROR_3000 and unregisters the callback so no later event can
            // report success.
            if (this.info != null && (TextUtils.equals(url, this.info.getAssetImageUrl())
                    || TextUtils.equals(url, this.info.getVideoUrl())
                    || TextUtils.equals(url, this.info.getIconUrl()))) {
                dispatchError(new AdErrorInfo(MimoAdError.ERROR_3000));
                cacheProxy.removeListener(this);
                assetCallback = null;
            }
        }

        @Override
        public void onSuccess(String url) {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 111));
            if (this.info != null) {
                // The matching URL decides which flag is set and which local path is stored on the
                // ad, taken from the cache the download just filled.
                if (TextUtils.equals(url, this.info.getAssetImageUrl())) {
                    imageReady = true;
                    this.info.setImgLocalPath(cacheProxy.getCachedPath(url, this.info.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, this.info.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(cacheProxy.getCachedPath(url, this.info.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(cacheProxy.getCachedPath(url, this.info.isUseMsaDiskLruCache()));
                }
            }
            // Called after every success, even for an unrelated URL, so whichever asset arrives
            // last triggers completion.
            tryFinishLoad();
        }
    }

    /**
     * Example: a non-video ad whose image is already cached sets all three flags here, and
     * tryFinishLoad() finishes at once without registering a callback. A video ad with no cached
     * video requests it and waits for onSuccess.
     */
    public final void cacheAssetsDefault(BaseAdInfo info) {
        this.adInfo = info;

        // 小图
        String img = info.getAssetImageUrl();
        String imgPath = cacheProxy.getCachedPath(img, info.isUseMsaDiskLruCache()); // 优先使用缓存
        if (!TextUtils.isEmpty(imgPath)) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 1));
            info.setImgLocalPath(imgPath);
            imageReady = true;
        } else {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 211));
            requestAsset(img, info.isUseMsaDiskLruCache());
        }

        boolean isVideoAd = info.isVideoAd();
        // 视频
        if (isVideoAd) {
            String videoUrl = info.getVideoUrl();
            String videoPath = cacheProxy.getCachedPath(videoUrl, info.isUseMsaDiskLruCache());
            if (!TextUtils.isEmpty(videoPath)) {
                AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 2));
                info.setVideoLocalPath(videoPath);
                videoReady = true;
            } else {
                AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 70));
                requestAsset(videoUrl, info.isUseMsaDiskLruCache());
            }
            // icon
            String icon = info.getIconUrl();
            // An empty icon URL counts as ready so it never blocks completion.
            if (!TextUtils.isEmpty((icon))) {
                String iconLocalPath = cacheProxy.getCachedPath(icon, info.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconLocalPath)) {
                    AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 143));
                    requestAsset(icon, info.isUseMsaDiskLruCache());
                } else {
                    AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 173));
                    info.setIconLocalPath(iconLocalPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            // Non-video ads need neither video nor icon here.
            iconReady = true;
            videoReady = true;
        }
        tryFinishLoad();
    }

    /**
     * Unlike the default path, the icon requirement comes from the template type and does not
     * depend on whether the ad has a video.
     */
    public final void cacheAssetsTemplate(BaseAdInfo info) {
        this.adInfo = info;
        templateType = InterstitialTemplateType.typeOf(info);

        String img = info.getAssetImageUrl();
        String imgPath = cacheProxy.getCachedPath(img, info.isUseMsaDiskLruCache()); // 优先使用缓存
        if (!TextUtils.isEmpty(imgPath)) {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 10));
            info.setImgLocalPath(imgPath);
            imageReady = true;
        } else {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 234));
            requestAsset(img, info.isUseMsaDiskLruCache());
        }

        // Template types that do not need the app icon mark it ready straight away.
        if (templateType.isNeedDownloadAppIconResource()) {
            // icon
            String icon = info.getIconUrl();
            if (!TextUtils.isEmpty(icon)) {
                String iconLocalPath = cacheProxy.getCachedPath(icon, info.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconLocalPath)) {
                    AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 132));
                    requestAsset(icon, info.isUseMsaDiskLruCache());
                } else {
                    AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 4));
                    info.setIconLocalPath(iconLocalPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // A missing video is requested from the cache; a non-video ad counts as video-ready.
        boolean isVideoAd = info.isVideoAd();
        // 视频
        if (isVideoAd) {
            String videoUrl = info.getVideoUrl();
            String videoPath = cacheProxy.getCachedPath(videoUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 96));
                requestAsset(videoUrl, info.isUseMsaDiskLruCache());
            } else {
                AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 6));
                info.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        tryFinishLoad();
    }

    public final void tryFinishLoad() {
        // Once all flags are true, removing and clearing the callback stops further download
        // events from reaching this load.
        if (imageReady && videoReady && iconReady) {
            // The cover is built before success is posted, so it exists by the time show() can be
            // called.
            coverBitmap = createCoverBitmap();
            reportLoadSuccess();
            cacheProxy.removeListener(assetCallback);
            assetCallback = null;
        }
    }

    public final Bitmap createCoverBitmap() {
        // Only GH, DEFAULT_GH and ads accepted by AdTemplateChecker.isCdTemplate get a cover, and
        // only when the cached video path is valid; all others return null.
        boolean isTemplate = (templateType == InterstitialTemplateType.TEMPLATE_GH
                || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH
                || AdTemplateChecker.isCdTemplate(adInfo));
        if (!isTemplate) {
            return null;
        }
        String videoPath = adInfo.getVideoLocalPath();
        if (!FileUtils.PathChecker.isValidPath(videoPath)) {
            return null;
        }
        Bitmap coverBitmap = null;
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            // Retrieve data from path
            metadataRetriever.setDataSource(videoPath);
            String tag = "";
            String msg = "";
            // Choose a "duration" to get the cover image
            if (this.templateType != InterstitialTemplateType.TEMPLATE_GH &&
                    this.templateType != InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A null or unparsable duration leaves 0, which grabs the frame at the start
                // instead.
                long duration = 0;
                try {
                    duration = Long.parseLong(durationStr);
                } catch (Exception ignored) {
                }
                // duration is in milliseconds, frame time in microseconds
                long endTime = duration * 1000L;

                coverBitmap = metadataRetriever.getFrameAtTime(endTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                tag = HexDecryptUtils.decrypt(new byte[]{}, 211);
                msg = Base64DecryptUtils.decrypt(new byte[]{}, 69);
            } else {
                long firstFrame = 0;
                coverBitmap = metadataRetriever.getFrameAtTime(firstFrame, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // The blurred frame replaces the raw one.
                coverBitmap = BitmapBlurUtils.fastBlur(coverBitmap);
                tag = Base64DecryptUtils.decrypt(new byte[]{}, 18);
                msg = HexDecryptUtils.decrypt(new byte[]{}, 56);
            }
            AppLogger.debug(tag, msg);
            metadataRetriever.release();
            return coverBitmap;
        } catch (Exception e) {
            // Returns whatever was obtained so far, possibly null, so a failed frame grab never
            // fails the load.
            return coverBitmap;
        }
    }

    /*
     * invoke dsp weight callback method
     */
    public final void invokeDspWeight(BaseAdInfo info) {
        // Ads without DSP weight data skip the reflective call.
        if (info.getDspWeight() == null) {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 144), Base64DecryptUtils.decrypt(new byte[]{}, 93));
            return;
        }
        try {
            // The call is made only when the listener's class name contains one of two marker
            // strings; the method is found by name, with a JSONArray parameter, on a class loaded
            // by name and invoked on the listener with the weight array.
            if (loadListener.getClass().toString().contains(Base64DecryptUtils.decrypt(new byte[]{}, 124)) ||
                    loadListener.getClass().toString().contains(Base64DecryptUtils.decrypt(new byte[]{}, 147))) {
                Class<?> aClass = Class.forName(HexDecryptUtils.decrypt(new byte[]{}, 64));
                Method method = aClass.getMethod(HexDecryptUtils.decrypt(new byte[]{}, 251), JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, info.getDspWeight());
            }
        } catch (Exception e) {
            // Any reflection failure is logged and swallowed so asset caching still goes ahead.
            AppLogger.debugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 1), HexDecryptUtils.decrypt(new byte[]{}, 182), e);
        }
    }

    public final void requestAsset(String assetUrl, boolean isMsaDiskLruCache) {
        // The callback is bound to adInfo when first created; both cacheAssets methods set adInfo
        // before calling here, and later requests reuse the same callback.
        if (this.assetCallback == null) {
            this.assetCallback = new AssetDownloadCallback(adInfo);
            cacheProxy.addListener(assetCallback);
        }
        cacheProxy.requestDownload(assetUrl, isMsaDiskLruCache);
    }


    /**
     * Asset errors arrive from the cache layer, so the failure is posted to the UI thread; the
     * ERROR_2001 failures in processAds() call notifyLoadFailed() directly on the pool thread.
     */
    public final void dispatchError(final AdErrorInfo error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    public final void notifyLoadFailed(AdErrorInfo error) {
        // With no listener set, the failure is dropped silently.
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }
    /**
     * Success is reported on the UI thread, followed by a tracking event carrying the ad's up id
     * and the current time.
     */
    public final void reportLoadSuccess() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoadSuccess();
                if (adInfo != null) {
                    String upId = adInfo.getUpId();
                    AnalyticsTracker.trackAdEvent(upId, adInfo, Base64DecryptUtils.decrypt(new byte[]{}, 14), null, System.currentTimeMillis(), null);
                }
            }
        });
    }

    /**
     * Runs on the pool thread inside processAds(), not on the UI thread.
     */
    public final void notifyRequestSuccess() {
        AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 68), Base64DecryptUtils.decrypt(new byte[]{}, 48));
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }
}
