/*
 * Loads one splash ad for a placement and shows it in a given container. load clears the
 * container, stores the listener and sends a request through ConfigLoader with a callback, and a
 * returned list goes to handleAdList, which uses only its first entry. loadImage shows the ad at
 * once from a cached image path, or else registers an ImageCallback with the cache proxy and
 * requests a download, whose matching result leads to showAd or onImageLoadFailed. Each failure
 * path ends in onLoadFailed, which passes the error code and message to the listener.
 */
package ad.splash.loader;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ads.loader.queue.LoadCallback;
import app.download.cache.AppCacheProxy;
import app.download.cache.CacheProxy;
import app.download.loader.ConfigLoader;
import app.network.response.JsonPayload;
import app.device.AppLogger;
import app.device.ThreadUtils;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;

import java.util.List;

public class SplashAdLoader {

    public SplashAdController presenter;
    public ViewGroup container;
    public SplashAd.SplashAdListener listener;
    /**
     * Obtained from AppCacheProxy.getInstance, so its listeners may hear about downloads of any
     * url, which is why ImageCallback compares urls before acting.
     */
    public CacheProxy imageCache;           //缓存代理 通过缓存代理获得缓存状态回调监听
    public ImageCallback imageCallback;        //缓存状态回调

    public SplashAdLoader() {
        presenter = new SplashAdController();
        imageCache = AppCacheProxy.getInstance();
    }

    /**
     * Only the controller is released; the listener and container fields stay set.
     */
    public void destroy() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 223),
                HexDecryptUtils.decrypt(new byte[]{}, 190));
        if (presenter != null) {
            presenter.release();
        }
    }

    /** 图片加载失败时按加载失败处理 */
    public final void onImageLoadFailed(AdErrorInfo errorInfo) {
        onLoadFailed(errorInfo);
    }

    /** 加载广告失败处理 */
    public final void onLoadFailed(AdErrorInfo errorInfo) {
        String logMsg = Base64DecryptUtils.decrypt(new byte[]{}, 34) +
                errorInfo.getErrorCode() +
                HexDecryptUtils.decrypt(new byte[]{}, 204) +
                errorInfo.getErrorMessage();
        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 181), logMsg);
        //加载失败回调
        if (listener != null) {
            // The listener is optional; without one, a failure is only logged.
            listener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
        }
    }

    /**
     * 处理广告信息
     *
     * @param baseAdInfos 广告信息列表
     */
    public final void handleAdList(List<BaseAdInfo> baseAdInfos) {
        AdErrorInfo errorInfo;
        // A null or empty list and a null first element all end in ERROR_2001; entries after the
        // first are never looked at.
        if (baseAdInfos == null || baseAdInfos.size() <= 0) {
            errorInfo = new AdErrorInfo(MimoAdError.ERROR_2001);
        } else {
            BaseAdInfo baseAdInfo = baseAdInfos.get(0);
            if (baseAdInfo != null) {
                loadImage(baseAdInfo);
                return;
            } else {
                errorInfo = new AdErrorInfo(MimoAdError.ERROR_2001);
            }
        }
        onLoadFailed(errorInfo);
    }

    public void load(ViewGroup container, String placementId, SplashAd.SplashAdListener mListener) {
        AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 137));
        //赋值广告容器
        this.container = container;
        // Clearing the container goes through ThreadUtils.runOnUiThread so that the view change
        // runs on the UI thread; the ad request below is not made to wait for it.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashAdLoader.this.container.removeAllViews();
            }
        });
        // The listener is stored before the request is sent, so that showAd and onLoadFailed can
        // reach it when results come back.
        this.listener = mListener;
        //创建广告请求监听
        LoadCallback mAdsRequestCallback = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> baseAdInfo) {
                AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 21), Base64DecryptUtils.decrypt(new byte[]{}, 70));
                handleAdList(baseAdInfo);
            }

            @Override
            public void onAdsFailed(AdErrorInfo adErrorInfo) {
                String logMsg = HexDecryptUtils.decrypt(new byte[]{}, 145) +
                        adErrorInfo.getErrorCode();
                AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 173), logMsg);
                //加载失败回调
                onLoadFailed(adErrorInfo);
            }
        };
        //发起拉取广告数据请求
        JsonPayload param = new JsonPayload();
        // The placement id travels as the payload value and the request callback as its owner when
        // the payload is handed to ConfigLoader.
        param.version = 1;
        param.value = placementId;
        param.label = String.valueOf(0);
        param.owner = mAdsRequestCallback;
        ConfigLoader.getInstance().onResult(param);
    }

    public class ImageCallback implements CacheProxy.ProxyListener {

        public BaseAdInfo adInfo;

        public ImageCallback(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        /**
         * 与当前广告图片地址一致时按加载失败处理
         */
        @Override
        public void onError(String url) {
            String logMsg = Base64DecryptUtils.decrypt(new byte[]{}, 75) + url;
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 195), logMsg);
            // Events for other urls are ignored; only the url of this ad reports ERROR_3000 and
            // unregisters this callback.
            if (adInfo != null && TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                //广告机制处理失败
                onImageLoadFailed(new AdErrorInfo(MimoAdError.ERROR_3000));
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }

        /**
         * 与当前广告图片地址一致时使用本地缓存路径展示广告
         */
        @Override
        public void onSuccess(String url) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 72));
            if (adInfo != null && TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                // The local path is looked up again with the same cache flag used for the
                // download. The ad is then shown and this callback removed from the cache proxy.
                adInfo.setImgLocalPath(imageCache.getCachedPath(url, adInfo.isUseMsaDiskLruCache()));
                showAd(adInfo);
                imageCache.removeListener(this);
                imageCallback = null;
            }
        }
    }

    /**
     * 通过给定地址加载图片
     */
    public final void loadImage(BaseAdInfo adInfo) {
        String imgUrl = adInfo.getAssetImageUrl();
        String localImgPath = imageCache.getCachedPath(imgUrl, adInfo.isUseMsaDiskLruCache());
        // A non-empty cached path skips the download and shows the ad at once; otherwise a
        // callback tied to this ad waits for the download result.
        if (!TextUtils.isEmpty(localImgPath)) {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 205));
            adInfo.setImgLocalPath(localImgPath);
            showAd(adInfo);
        } else {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 150));
            ImageCallback callback = new ImageCallback(adInfo);
            // The listener is added before the download is requested, so a result that arrives
            // quickly is not missed.
            imageCache.addListener(callback);
            imageCache.requestDownload(imgUrl, adInfo.isUseMsaDiskLruCache());
        }
    }

    public final void showAd(BaseAdInfo adInfo) {
        // onAdLoaded is reported before rendering, and render still runs when no listener is set.
        if (listener != null) {
            listener.onAdLoaded();
        }
        presenter.render(adInfo, container, listener);
    }

}
