/*
 * Loads a reward video ad for a placement, caches its media on disk, and later opens a fullscreen
 * activity for it. loadAd sends a payload whose callback feeds handleLoadedAds, which takes the
 * first ad on a pool thread and calls cacheAdMedia. cacheAdMedia sets four readiness flags from
 * cache hits and queues downloads for misses. The inner AdResourceCallback updates those flags as
 * downloads finish, and notifyIfReady reports success once all four are true. showAd depends on a
 * completed load, because it reads the adInfo that cacheAdMedia sets.
 */
package ad.reward.cache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ads.loader.queue.LoadCallback;
import app.network.response.JsonPayload;
import app.download.cache.AppCacheProxy;
import app.download.cache.CacheProxy;
import app.download.loader.ConfigLoader;
import ad.sdk.core.common.base.stats.AdStatsReporter;
import app.device.AppLogger;
import app.device.LayoutConfig;
import app.device.ThreadPools;
import app.device.ThreadUtils;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import app.device.FileUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RewardVideoAdLoader {

    public RewardVideoAd.RewardVideoLoadListener loadListener;
    /**
     * Set by cacheAdMedia to the ad being loaded; showAd, the download callback and
     * extractVideoFrame all read it.
     */
    public BaseAdInfo adInfo;
    public Intent launchIntent;
    /**
     * Created lazily by requestMediaCache on the first cache miss and registered with mediaCache;
     * nulled when loading succeeds or fails, so the next miss registers a fresh one.
     */
    public AdResourceCallback resourceCallback;
    public CacheProxy mediaCache;
    /**
     * Derived from the loaded ad in handleLoadedAds; decides whether the icon and the screenshots
     * must be cached.
     */
    public RewardTemplateType templateType;
    /**
     * notifyIfReady needs all four flags true. A flag is true when its media is absent, not needed
     * or already cached, and false while its download is pending or after it failed.
     */
    public boolean assetReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;
    public boolean screenshotsReady = false;
    // 应用内截图下载完成标记（仅 Template6 使用）
    public final Map<String, Boolean> screenshotLoadedFlags = new HashMap<>();
    // 截图缓存命中标记（仅 Template6 使用）
    public final Map<String, Boolean> screenshotCachedFlags = new HashMap<>();
    // 截图本地路径（仅 Template6 使用）
    public final Map<String, String> screenshotLocalPaths = new HashMap<>();

    public RewardVideoAdLoader() {
        mediaCache = AppCacheProxy.getInstance();
    }

    /**
     * The payload's owner callback routes loaded ads to handleLoadedAds and errors to
     * notifyLoadFailed.
     */
    public void loadAd(String placementId, RewardVideoAd.RewardVideoLoadListener listener) {
        this.loadListener = listener;
        // Flags are reset so a previous load cannot count as ready; the screenshot maps are only
        // cleared later, inside cacheAdMedia.
        assetReady = false;
        videoReady = false;
        iconReady = false;
        screenshotsReady = false;
        JsonPayload payload = new JsonPayload();
        payload.version = 1;
        payload.value = placementId;
        payload.label = String.valueOf(0);
        payload.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                handleLoadedAds(ads);
            }

            @Override
            public void onAdsFailed(AdErrorInfo errorInfo) {
                notifyLoadFailed(errorInfo);
            }
        };
        ConfigLoader.getInstance().onResult(payload);
    }

    /**
     * Picks the activity through createLaunchIntent, stores the interaction listener in
     * RewardVideoCache under the ad id carried by the intent, and starts the activity. A null
     * adInfo or activity only logs which one was null; any exception is logged, not thrown.
     */
    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener interactionListener) {
        try {
            if (adInfo != null && activity != null) {
                AppLogger.debug(
                        HexDecryptUtils.decrypt(new byte[0], 238),
                        HexDecryptUtils.decrypt(new byte[0], 85)
                );
                adInfo.setLaunchActivity(activity);
                AdStatsReporter.saveInfo(adInfo.getId(), adInfo);
                createLaunchIntent(activity);
                // Writes only when the stored listener differs, so a second show with the same
                // listener leaves the entry as it is.
                if (RewardVideoCache.getInstance().getListener(adInfo.getId()) != interactionListener) {
                    RewardVideoCache.getInstance().putListener(adInfo.getId(), interactionListener);
                }
                activity.startActivity(launchIntent);
            } else {
                AppLogger.error(
                        Base64DecryptUtils.decrypt(new byte[0], 23),
                        Base64DecryptUtils.decrypt(new byte[]{50, 98, 51, 85, 117, 116, 121, 122, 107, 47, 113, 74, 113, 99, 101, 121, 51, 114, 75, 83, 114, 52, 56, 61, 10}, 184)
                                + (adInfo == null)
                                + Base64DecryptUtils.decrypt(new byte[0], 100)
                                + (activity == null)
                );
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(
                    Base64DecryptUtils.decrypt(new byte[0], 142),
                    Base64DecryptUtils.decrypt(new byte[0], 94),
                    e
            );
        }
    }

    /**
     * Removes only the interaction listener stored by showAd; it does not touch mediaCache,
     * pending downloads or the readiness flags.
     */
    public void cancelAdLoad() {
        if (adInfo != null) {
            RewardVideoCache.getInstance().removeListener(adInfo.getId());
        }
    }

    /**
     * Runs on ThreadPools.scheduledPool and uses only the first ad in the list. A null or empty
     * list, or a null first entry, fails with ERROR_2001 by calling notifyLoadFailed directly on
     * the pool thread, not through postLoadFailed.
     */
    public final void handleLoadedAds(final List<BaseAdInfo> ads) {
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                if (ads != null && ads.size() > 0) {
                    BaseAdInfo ad = ads.get(0);
                    if (ad == null) {
                        notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    } else {
                        if (loadListener != null) {
                            AppLogger.debug(
                                    HexDecryptUtils.decrypt(new byte[0], 115),
                                    Base64DecryptUtils.decrypt(new byte[0], 123)
                            );
                            // Request success is reported before any media is cached, so the
                            // listener later gets a separate load success or failure.
                            loadListener.onAdRequestSuccess();
                        }
                        // templateType must be set before cacheAdMedia, which reads it for the
                        // icon and screenshot decisions.
                        templateType = RewardTemplateType.typeOf(ad);
                        // 先缓存广告信息
                        AdStatsReporter.saveInfo(ad.getId(), ad);
                        reportDspWeight(ad);
                        // 开始缓存物料
                        cacheAdMedia(ad);
                    }
                } else {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    /**
     * Uses RewardVideoAdActivityNew when LayoutConfig reports the ad's template type as unknown
     * mode, otherwise RewardVideoAdActivity, and puts the ad id into the intent as an extra.
     */
    public final void createLaunchIntent(Activity activity) {
        launchIntent = LayoutConfig.isUnknownMode(adInfo.getTemplateType())
                ? new Intent(activity, RewardVideoAdActivityNew.class)
                : new Intent(activity, RewardVideoAdActivity.class);
        launchIntent.putExtra(HexDecryptUtils.decrypt(new byte[0], 167), adInfo.getId());
    }

    /**
     * Hands the ad's DSP weight array to the load listener by reflection. This only happens when
     * the listener's class name contains a marker and the named class has a public method taking a
     * JSONArray. A missing weight returns early, and any reflection failure is logged at debug
     * level and ignored, so loading goes on.
     */
    public final void reportDspWeight(BaseAdInfo ad) {
        if (ad.getDspWeight() == null) {
            AppLogger.debug(
                    Base64DecryptUtils.decrypt(new byte[0], 230),
                    HexDecryptUtils.decrypt(new byte[0], 147)
            );
            return;
        }
        try {
            if (loadListener.getClass().toString().contains(HexDecryptUtils.decrypt(new byte[0], 97))) {
                Class<?> clazz = Class.forName(
                        HexDecryptUtils.decrypt(new byte[0], 61)
                );
                Method method = clazz.getMethod(
                        Base64DecryptUtils.decrypt(new byte[0], 168),
                        JSONArray.class
                );
                method.setAccessible(true);
                method.invoke(loadListener, ad.getDspWeight());
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable(
                    HexDecryptUtils.decrypt(new byte[0], 145),
                    Base64DecryptUtils.decrypt(new byte[0], 209),
                    e
            );
        }
    }

    /**
     * Each media kind follows the same pattern: a cached path is written into the ad and its flag
     * set true, and a miss queues a download and leaves the flag false. The final notifyIfReady
     * covers loads where everything was already cached. For example, if both image and video hit
     * the cache, no download callback will ever fire.
     */
    public final void cacheAdMedia(BaseAdInfo ad) {
        adInfo = ad;
        String assetUrl = ad.getAssetImageUrl();
        if (!TextUtils.isEmpty(assetUrl)) {
            String cachedAsset = mediaCache.getCachedPath(assetUrl, ad.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(cachedAsset)) {
                AppLogger.debugArgs(
                        Base64DecryptUtils.decrypt(new byte[0], 130)
                );
                requestMediaCache(assetUrl, ad.isUseMsaDiskLruCache());
            } else {
                AppLogger.debugArgs(
                        HexDecryptUtils.decrypt(new byte[0], 224)
                );
                ad.setImgLocalPath(cachedAsset);
                assetReady = true;
            }
        } else {
            assetReady = true;
        }
        // Every non-unknown-mode template needs the icon; in unknown mode it is needed only when
        // the template type asks for the app icon resource.
        boolean needIcon = !LayoutConfig.isUnknownMode(adInfo.getTemplateType())
                || templateType.isNeedDownloadAppIconResource();
        if (needIcon) {
            String iconUrl = ad.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String cachedIcon = mediaCache.getCachedPath(iconUrl, ad.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(cachedIcon)) {
                    AppLogger.debugArgs(
                            Base64DecryptUtils.decrypt(new byte[0], 106)
                    );
                    requestMediaCache(iconUrl, ad.isUseMsaDiskLruCache());
                } else {
                    AppLogger.debugArgs(
                            HexDecryptUtils.decrypt(new byte[0], 212)
                    );
                    ad.setIconLocalPath(cachedIcon);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }
        // Screenshots are only tracked for unknown-mode Template6 layouts; every other layout
        // marks them ready at once.
        if (LayoutConfig.isUnknownMode(adInfo.getTemplateType())
                && (templateType == RewardTemplateType.TEMPLATE_6
                || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL)) {
            // Clearing keeps entries from a previous ad from leaving the screenshot state pending
            // or falsely loaded.
            screenshotCachedFlags.clear();
            screenshotLoadedFlags.clear();
            screenshotLocalPaths.clear();
            for (String screenshotUrl : ad.getAppScreenshotUrls()) {
                if (TextUtils.isEmpty(screenshotUrl)) {
                    continue;
                }
                String cachedScreenshot = mediaCache.getCachedPath(screenshotUrl, ad.isUseMsaDiskLruCache());
                if (!TextUtils.isEmpty(cachedScreenshot)) {
                    AppLogger.debugArgs(
                            Base64DecryptUtils.decrypt(new byte[0], 220)
                    );
                    // Cache hits go only into the path map, never into the flag maps, so the flags
                    // track pending downloads alone.
                    screenshotLocalPaths.put(screenshotUrl, cachedScreenshot);
                    continue;
                }
                screenshotCachedFlags.put(screenshotUrl, false);
                screenshotLoadedFlags.put(screenshotUrl, false);
                AppLogger.debugArgs(
                        HexDecryptUtils.decrypt(new byte[0], 155)
                );
                requestMediaCache(screenshotUrl, ad.isUseMsaDiskLruCache());
            }
            // With no pending downloads both flag maps are empty and both checks return true. For
            // example, three cached screenshots give screenshotsReady true here. Otherwise
            // readiness waits for the callback.
            if (areAllScreenshotsLoaded()) {
                ad.setAppScreenshotsLocalPath(screenshotLocalPaths);
                screenshotsReady = hasAnyScreenshotCached();
            }
        } else {
            screenshotsReady = true;
        }
        // Only video ads need a cached video; its local path is what extractVideoFrame reads
        // later.
        if (ad.isVideoAd()) {
            String videoUrl = ad.getVideoUrl();
            String cachedVideo = mediaCache.getCachedPath(videoUrl, ad.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(cachedVideo)) {
                AppLogger.debugArgs(
                        HexDecryptUtils.decrypt(new byte[0], 12)
                );
                requestMediaCache(videoUrl, ad.isUseMsaDiskLruCache());
            } else {
                AppLogger.debugArgs(
                        HexDecryptUtils.decrypt(new byte[0], 183)
                );
                ad.setVideoLocalPath(cachedVideo);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        notifyIfReady();
    }

    /**
     * 物料下载结果回调
     */
    public class AdResourceCallback implements CacheProxy.ProxyListener {

        /**
         * Marks the failed media as not ready. A screenshot failure counts as loaded but not
         * cached, so once all screenshots settle the set is ready if at least one succeeded. For
         * example, one success and one error end with screenshotsReady true.
         */
        @Override
        public void onError(String url) {
            AppLogger.error(
                    Base64DecryptUtils.decrypt(new byte[0], 184),
                    HexDecryptUtils.decrypt(new byte[0], 224) + url
            );
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = false;
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = false;
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = false;
                } else if (screenshotLoadedFlags.containsKey(url)) {
                    screenshotLoadedFlags.put(url, true);
                    screenshotCachedFlags.put(url, false);
                    if (areAllScreenshotsLoaded()) {
                        screenshotsReady = hasAnyScreenshotCached();
                    }
                    // A screenshot error passes the paths on and rechecks overall readiness only
                    // when screenshots have just become ready.
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
                        notifyIfReady();
                    }
                }
            }
            // Returns early unless the URL is the image, video or icon, or all screenshots have
            // settled without any cached. A URL matching no media returns here while screenshots
            // are ready or still pending.
            if (adInfo == null || (!TextUtils.equals(url, adInfo.getAssetImageUrl())
                    && !TextUtils.equals(url, adInfo.getVideoUrl())
                    && !TextUtils.equals(url, adInfo.getIconUrl())
                    && (screenshotsReady || !areAllScreenshotsLoaded()))) {
                return;
            }
            // The failure is posted to the UI thread; unregistering afterwards stops further
            // callbacks for this load, and nulling lets a new load register a new listener.
            postLoadFailed(new AdErrorInfo(MimoAdError.ERROR_3000));
            mediaCache.removeListener(this);
            resourceCallback = null;
        }

        /**
         * Stores the cached path of whichever media the URL belongs to and sets its flag. The last
         * pending screenshot sets screenshotsReady and passes the whole path map to the ad.
         */
        @Override
        public void onSuccess(String url) {
            AppLogger.debugArgs(
                    Base64DecryptUtils.decrypt(new byte[0], 199)
            );
            if (adInfo != null) {
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    assetReady = true;
                    adInfo.setImgLocalPath(mediaCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) {
                    iconReady = true;
                    adInfo.setIconLocalPath(mediaCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(mediaCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (screenshotLoadedFlags.containsKey(url)) {
                    screenshotLoadedFlags.put(url, true);
                    screenshotCachedFlags.put(url, true);
                    screenshotLocalPaths.put(url, mediaCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                    if (areAllScreenshotsLoaded()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(screenshotLocalPaths);
                    }
                }
            }
            // Runs on every success, even for a URL matching no media, but only acts once all four
            // flags are true.
            notifyIfReady();
        }
    }

    /**
     * 全部资源就绪后缓存视频封面并通知加载成功
     */
    public final void notifyIfReady() {
        // The video frame is cached under the ad id before success is posted, so it is stored
        // before the listener is told; the listener is then unregistered from mediaCache.
        if (assetReady && videoReady && iconReady && screenshotsReady) {
            RewardVideoCache.getInstance().addBitmap(adInfo.getId(), extractVideoFrame());
            postLoadSuccess();
            mediaCache.removeListener(resourceCallback);
            resourceCallback = null;
        }
    }

    /**
     * Moves the success call onto the UI thread through ThreadUtils; postLoadFailed does the same
     * for failures.
     */
    public final void postLoadSuccess() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadSuccess();
            }
        });
    }

    public final void postLoadFailed(final AdErrorInfo errorInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }

    public final void notifyLoadSuccess() {
        AppLogger.debug(
                HexDecryptUtils.decrypt(new byte[0], 84),
                Base64DecryptUtils.decrypt(new byte[0], 68)
        );
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    /**
     * Builds a log line from the error code and message, then forwards both to the load listener
     * if one is set; errorInfo must be non-null.
     */
    public final void notifyLoadFailed(AdErrorInfo errorInfo) {
        String message = HexDecryptUtils.decrypt(new byte[0], 23)
                + errorInfo.getErrorCode()
                + Base64DecryptUtils.decrypt(new byte[0], 69)
                + errorInfo.getErrorMessage();
        AppLogger.error(
                Base64DecryptUtils.decrypt(new byte[0], 97),
                message
        );
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    /**
     * Returns null when no local video file exists. Otherwise it takes the frame nearest the
     * video's end: the duration metadata in milliseconds times 1000 gives microseconds, so 15000
     * ms becomes 15000000 us. OPTION_CLOSEST_SYNC picks the sync frame nearest that time. An
     * unparseable duration falls back to 0, the first frame, and any failure yields null.
     */
    public final Bitmap extractVideoFrame() {
        String videoPath = adInfo.getVideoLocalPath();
        if (!FileUtils.exists(videoPath)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = 0;
            try {
                duration = Long.parseLong(durationStr);
            } catch (Exception ignored) {
            }
            long timeUs = duration * 1000;
            bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            AppLogger.debug(
                    Base64DecryptUtils.decrypt(new byte[0], 182),
                    Base64DecryptUtils.decrypt(new byte[0], 88)
            );
            retriever.release();
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * An empty map counts as loaded, so layouts with no pending screenshots never block; null
     * values also count as loaded.
     */
    public final boolean areAllScreenshotsLoaded() {
        if (screenshotLoadedFlags.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : screenshotLoadedFlags.entrySet()) {
            Boolean loaded = entry.getValue();
            if (loaded != null && !loaded) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty map counts as cached, which covers sets fully served from cache; otherwise at least
     * one true entry is needed.
     */
    public final boolean hasAnyScreenshotCached() {
        if (screenshotCachedFlags.isEmpty()) {
            return true;
        }
        for (Map.Entry<String, Boolean> entry : screenshotCachedFlags.entrySet()) {
            Boolean cached = entry.getValue();
            if (cached != null && cached) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers one shared AdResourceCallback on the first miss, so every download in this load
     * reports to it. It then requests the URL, passing mSA through unchanged.
     */
    public final void requestMediaCache(String url, boolean mSA) {
        if (resourceCallback == null) {
            resourceCallback = new AdResourceCallback();
            mediaCache.addListener(resourceCallback);
        }
        mediaCache.requestDownload(url, mSA);
    }
}
