/*
 * Requests a single feed ad for a position ID, stores the first returned ad, and makes sure its
 * image and video are in the local cache before reporting that the ad is ready. loadAd sends a
 * request payload whose callback passes the ad to dispatchAdInfo. dispatchAdInfo reports request
 * success, then cacheResources either finds each asset already cached or starts a download. The
 * imageReady and videoReady flags are shared by cacheResources and the ResourceCallback download
 * listener, and completeIfReady fires the cached notification once both are true. Rendering,
 * muting and release are passed on to a FeedAdPresenter.
 */
package app.ad.feed.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import app.device.AppLogger;
import app.device.ThreadUtils;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import ads.loader.queue.LoadCallback;
import app.download.cache.AppCacheProxy;
import app.download.cache.CacheProxy;
import app.download.loader.ConfigLoader;
import app.network.response.JsonPayload;

import java.util.List;

/**
 * 信息流广告加载器
 * 处理信息流广告的数据请求和资源缓存
 */
public class FeedAdLoader {

    public FeedAd.FeedLoadListener loadListener;
    /**
     * Both flags are reset by loadAd and set either by cacheResources or by
     * ResourceCallback.onSuccess; only when both are true does completeIfReady report the
     * resources as cached.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;
    public BaseAdInfo adInfo;
    public CacheProxy resourceCache;
    /**
     * Created on the first download and shared by the image and video downloads; it is removed and
     * set to null when both assets are ready, or when a download of this ad's asset fails.
     */
    public ResourceCallback resourceListener;
    public FeedAdPresenter viewHelper;

    public FeedAdLoader() {
        resourceCache = AppCacheProxy.getInstance();
        viewHelper = new FeedAdPresenter();
    }

    /**
     * 渲染广告到指定容器
     */
    public void renderAd(Activity hostActivity, ViewGroup targetContainer,
                         FeedAd.FeedInteractionListener interactionListener) {
        // Binds whatever adInfo holds at this moment, so this should follow a successful load;
        // before one, adInfo is null.
        viewHelper.bind(hostActivity, targetContainer, adInfo, interactionListener);
    }

    public void setRenderVisible(boolean visible) {
        viewHelper.setMuted(visible);
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        if (viewHelper != null) {
            viewHelper.release();
        }
    }

    /**
     * 获取广告视图
     */
    public View getAdView() {
        if (viewHelper != null) {
            // Returns null when no presenter exists; otherwise the view is built from the current
            // adInfo.
            return viewHelper.render(adInfo);
        }
        return null;
    }

    /**
     * 加载广告数据
     * @param positionId 代码位ID
     * @param callback 加载回调
     */
    public void loadAd(String positionId, FeedAd.FeedLoadListener callback) {
        // 打印调试信息
        AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 17), new Object[]{});

        // The flags are cleared so that readiness left over from an earlier load cannot make
        // completeIfReady fire for the new ad.
        this.loadListener = callback;
        this.imageReady = false;
        this.videoReady = false;

        // 构建请求包
        JsonPayload reqPackage = new JsonPayload();
        reqPackage.version = 1;
        reqPackage.value = positionId;
        reqPackage.label = String.valueOf(0);

        // 设置加载回调
        reqPackage.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> adInfoList) {
                // Only the first ad in the list is used. A null or empty list, or a null first
                // entry, is reported as ERROR_2001.
                if (adInfoList != null && adInfoList.size() > 0) {
                    BaseAdInfo info = adInfoList.get(0);
                    if (info == null) {
                        notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                        return;
                    }

                    AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 70),
                            HexDecryptUtils.decrypt(new byte[]{}, 207));
                    dispatchAdInfo(info);
                } else {
                    notifyLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                }
            }

            @Override
            public void onAdsFailed(AdErrorInfo errorInfo) {
                String msg = HexDecryptUtils.decrypt(new byte[]{}, 147) + errorInfo.getErrorCode();
                AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 143), msg);
                // Unlike dispatchAdError, this reports the failure directly on whichever thread
                // the loader calls back on, without posting to the UI thread.
                notifyLoadFailed(errorInfo);
            }
        };

        // 发起请求
        ConfigLoader.getInstance().onResult(reqPackage);
    }

    /**
     * 分发广告信息
     */
    public final void dispatchAdInfo(BaseAdInfo info) {
        // adInfo must be set before the downloads start, because ResourceCallback matches finished
        // URLs against it.
        adInfo = info;
        // onAdRequestSuccess is always called before onAdResourceCached, and before any asset is
        // downloaded.
        notifyRequestSuccess();
        cacheResources(info);
    }

    /**
     * 缓存资源（图片和视频）
     */
    public final void cacheResources(BaseAdInfo info) {
        // 检查图片资源
        String imgLink = info.getAssetImageUrl();
        // An ad with no image URL counts as image-ready. Likewise, a non-video ad counts as
        // video-ready further down.
        if (!TextUtils.isEmpty(imgLink)) {
            String cachedImg = resourceCache.getCachedPath(imgLink, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(cachedImg)) {
                AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 63), new Object[]{});
                downloadResource(imgLink, info.isUseMsaDiskLruCache());
            } else {
                AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 177), new Object[]{});
                info.setImgLocalPath(cachedImg);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }

        // 检查视频资源
        if (info.isVideoAd()) {
            String videoUrl = info.getVideoUrl();
            String cachedVideo = resourceCache.getCachedPath(videoUrl, info.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(cachedVideo)) {
                AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 212), new Object[]{});
                downloadResource(videoUrl, info.isUseMsaDiskLruCache());
            } else {
                AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 101), new Object[]{});
                info.setVideoLocalPath(cachedVideo);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        // If both assets were already cached, for example a cached image and a non-video ad, this
        // fires the cached notification at once. Otherwise at least one flag is still false, and
        // the wait continues until ResourceCallback.onSuccess calls this again.
        completeIfReady();
    }

    /**
     * 下载资源
     */
    public final void downloadResource(String url, boolean useCache) {
        // The listener is registered only once, even when both the image and the video need
        // downloading, so each finished download goes through the same callback.
        if (resourceListener == null) {
            resourceListener = new ResourceCallback();
            resourceCache.addListener(resourceListener);
        }
        resourceCache.requestDownload(url, useCache);
    }

    /**
     * 完成准备（资源已下载完成）
     */
    public final void completeIfReady() {
        // After the notification is posted, the listener is detached so that later cache events no
        // longer change this loader's state.
        if (imageReady && videoReady) {
            postResourceCachedNotify();
            resourceCache.removeListener(resourceListener);
            resourceListener = null;
        }
    }

    /**
     * 通知请求成功
     */
    public final void notifyRequestSuccess() {
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    /**
     * 通知资源缓存完成
     */
    public final void postResourceCachedNotify() {
        // The cached notification is posted to the UI thread because completeIfReady may run on a
        // download callback thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyResourceCached();
            }
        });
    }

    /**
     * 通知广告加载失败
     */
    public final void notifyLoadFailed(AdErrorInfo errorInfo) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    /**
     * 通知资源缓存完成
     */
    public final void notifyResourceCached() {
        if (loadListener != null) {
            loadListener.onAdResourceCached();
        }
    }

    /**
     * 分发错误
     */
    public final void dispatchAdError(final AdErrorInfo errorInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(errorInfo);
            }
        });
    }

    /**
     * 资源下载回调
     */
    public class ResourceCallback implements CacheProxy.ProxyListener {
        @Override
        public void onError(String url) {
            String msg = HexDecryptUtils.decrypt(new byte[]{}, 52) + url;
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 25), msg);
            // Failures for URLs that belong to neither asset of the current ad are only logged. A
            // failure for this ad's image or video reports ERROR_3000 on the UI thread and
            // detaches the listener, so the ready flags stay false and onAdResourceCached is not
            // sent.
            if (adInfo != null && (TextUtils.equals(url, adInfo.getAssetImageUrl())
                    || TextUtils.equals(url, adInfo.getVideoUrl()))) {
                dispatchAdError(new AdErrorInfo(MimoAdError.ERROR_3000));
                resourceCache.removeListener(this);
                resourceListener = null;
            }
        }

        @Override
        public void onSuccess(String url) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 90), new Object[]{});
            if (adInfo != null) {
                // The image URL is checked first, so if the image and video share a URL, only
                // imageReady is set by that download.
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                    imageReady = true;
                    adInfo.setImgLocalPath(resourceCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoLocalPath(resourceCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                }
            }
            // This runs even when the URL matched neither asset, but it only has an effect once
            // both flags are true.
            completeIfReady();
        }
    }
}
