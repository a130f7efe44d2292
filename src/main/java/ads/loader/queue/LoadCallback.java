/*
 * Receives a queued request's outcome: the parsed ads on success, or error details on failure.
 */
package ads.loader.queue;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import adsdk.core.common.base.lib.utils.error.AdErrorInfo;

import java.util.List;

public interface LoadCallback {
    void onAdsLoaded(List<BaseAdInfo> baseAdInfos);

    void onAdsFailed(AdErrorInfo errorInfo);
}
