/*
 * Requests one native ad and delivers it to a NativeAdLoadListener. loadAd stores the listener,
 * builds a JsonPayload holding the ad unit id and a callback, and hands it to ConfigLoader. Both
 * callback outcomes are re-posted to the UI thread, so handleAds and notifyFailure run there.
 * handleAds keeps only the first ad, passes it to the shared NativeAdPresenter and returns it
 * wrapped in a NativeAdDataWrapper. bindView and destroy then act on that presenter, so they only
 * reach an ad after a load has succeeded.
 */
package adsdk.core.common.internal.impl.template.nativead;

import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ads.loader.queue.LoadCallback;
import app.download.loader.ConfigLoader;
import app.network.response.JsonPayload;
import app.device.AppLogger;
import app.device.ThreadUtils;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdLoader {

    /**
     * Created with the loader and reused across loads, so a later successful load replaces the ad
     * the presenter reports for.
     */
    public NativeAdPresenter presenter = new NativeAdPresenter();
    /**
     * Overwritten by each loadAd call, so results from an earlier request go to the newest
     * listener.
     */
    public NativeAd.NativeAdLoadListener loadListener;

    /**
     * 请求广告
     */
    public void loadAd(String adUnitId, NativeAd.NativeAdLoadListener loadListener) {
        this.loadListener = loadListener;
        JsonPayload request = new JsonPayload();
        // The request carries version 1, the label "1" and the ad unit id as its value.
        request.version = 1;
        request.label = String.valueOf(1);
        request.value = adUnitId;
        request.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(final List<BaseAdInfo> ads) {
                // The result may arrive on another thread, so it is moved to the UI thread before
                // the listener sees it.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAds(ads);
                    }
                });
            }

            @Override
            public void onAdsFailed(final AdErrorInfo error) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure(error);
                    }
                });
            }
        };

        ConfigLoader.getInstance().onResult(request);
    }

    public final void handleAds(List<BaseAdInfo> infoList) {
        BaseAdInfo adsInfo = null;
        // Only the first ad in the list is used. A null or empty list leaves adsInfo null and is
        // reported as ERROR_2001.
        if (infoList != null && infoList.size() > 0) {
            adsInfo = infoList.get(0);
        }

        if (adsInfo != null) {
            // Runs before onAdLoadSuccess, so the weight reaches the listener before it gets the
            // data.
            applyDspWeight(adsInfo);
            presenter.setAdInfo(adsInfo);
            NativeAdDataWrapper dataWrapper = new NativeAdDataWrapper();
            dataWrapper.setAdInfo(adsInfo);
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(dataWrapper);
            }
        } else {
            notifyFailure(new AdErrorInfo(MimoAdError.ERROR_2001));
        }
    }

    public final void applyDspWeight(BaseAdInfo adsInfo) {
        // Without a DSP weight the method only logs and returns, and the load still continues.
        if (adsInfo.getDspWeight() == null) {
            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 115), Base64DecryptUtils.decrypt(new byte[]{}, 216));
            return;
        }

        try {
            // 通过反射将DSP权重传给加载监听
            String listenerClass = loadListener.getClass().toString();
            // The weight is passed only when the listener's class name contains the given text. It
            // is handed over as the JSONArray argument of a method found by name. Any failure,
            // including a null listener making getClass throw, is caught and logged, and it does
            // not stop the load.
            if (listenerClass.contains(Base64DecryptUtils.decrypt(new byte[]{}, 131))) {
                Class listener = Class.forName(Base64DecryptUtils.decrypt(new byte[]{}, 101));
                Method method = listener.getMethod(Base64DecryptUtils.decrypt(new byte[]{}, 207), JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, adsInfo.getDspWeight());
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 3), Base64DecryptUtils.decrypt(new byte[]{}, 37), e);
        }

    }

    /**
     * 通知失败
     */
    public final void notifyFailure(AdErrorInfo error) {
        // The error must not be null, because its code and message are read before the listener is
        // called.
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * 绑定adview
     */
    public void bindView(View view, NativeAd.NativeAdInteractionListener interactionListener) {
        // The presenter must already hold an ad from handleAds for its click and view reports to
        // carry one.
        presenter.bind(view, interactionListener);
    }

    public void destroy() {
        if (presenter != null) {
            presenter.release();
        }
    }
}
