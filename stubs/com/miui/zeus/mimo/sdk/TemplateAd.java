// Stand-in for the Xiaomi MiMo ad SDK's public H5 template ad (outside code): the host that loads an ad
// through the project's request path and shows it with the project's template controller.
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import java.util.List;

import ad.template.load.TemplateAdController;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import ads.loader.queue.LoadCallback;
import app.download.loader.ConfigLoader;
import app.network.response.JsonPayload;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class TemplateAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String msg);
    }

    public final TemplateAdController controller = new TemplateAdController();
    public BaseAdInfo adInfo;

    public void load(String tagId, final TemplateAdLoadListener listener) {
        JsonPayload payload = new JsonPayload();
        payload.value = tagId;
        payload.label = String.valueOf(0);
        payload.owner = new LoadCallback() {
            @Override
            public void onAdsLoaded(List<BaseAdInfo> ads) {
                adInfo = ads == null || ads.isEmpty() ? null : ads.get(0);
                listener.onAdLoaded();
            }

            @Override
            public void onAdsFailed(AdErrorInfo errorInfo) {
                listener.onAdLoadFailed(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
            }
        };
        ConfigLoader.getInstance().onResult(payload);
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        controller.showAd(adInfo, container, listener);
    }

    public void destroy() {
        controller.destroy();
    }
}
