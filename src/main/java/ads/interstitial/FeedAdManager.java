/*
 * Loads template feed ads through the mediation SDK and shows them in a container the binder
 * places. load builds a fresh container on the current activity and requests one ad. On success
 * the ad and its container are stored under the AdInfo id in two parallel SparseArrays, and if a
 * binder was given the ad is shown at once through onAdBound. onAdBound looks both up by id later,
 * and onAdRemoved destroys and drops them.
 */
package ads.interstitial;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;
import ad.report.AdStatsReporter;
import app.device.ViewUtils;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.AppContext;

import java.util.List;

/**
 * 信息流广告（MI）：通过聚合 SDK 加载模板信息流广告，展示在绑定器给出的容器里。
 */
public class FeedAdManager {

    public static final String TAG = "FeedAdManager";

    /**
     * Kept in step with containers: both are put together on a successful load and removed
     * together in onAdRemoved.
     */
    public SparseArray<MMTemplateAd> ads = new SparseArray<>();
    public SparseArray<FrameLayout> containers = new SparseArray<>();

    /**
     * Only empties both maps; onAdRemoved is the path that also destroys an ad and detaches its
     * container.
     */
    public void init() {
        ads.clear();
        containers.clear();
    }

    /**
     * 加载广告
     */
    public void handleAdType(AdInfo info) {
        // With a null binder the ad is only loaded and stored, and showing waits for a later
        // onAdBound.
        load(info, null);
    }

    /**
     * 加载并展示广告（游戏直接请求的广告）
     */
    public void onAdRequested(AdInfo info) {
        // The listener from AdManager2.createAdListener serves as the binder, so the ad is shown
        // as soon as it loads.
        load(info, AdManager2.getManager().createAdListener(info));
    }

    /**
     * 展示已加载的广告
     */
    public void onAdBound(AdInfo info, AdViewBinder binder) {
        MMTemplateAd ad = ads.get(info.getId());
        FrameLayout container = containers.get(info.getId());
        // An entry missing from either map (not loaded yet, or already removed), or a binder with
        // no activity, ends in a show failure with empty reason strings.
        if (ad == null || container == null || binder.getActivity() == null) {
            LogUtils.logDebugPair(TAG, "no feed ad to show " + info.getId());
            info.onShowFailed("", "", "", "");
            return;
        }
        // Detaches the container from any earlier parent first, because a view can have only one
        // parent and the binder places it anew.
        ViewUtils.removeFromParent(container);
        binder.bindView(container, info.getContainerName());
        ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                info.onShown();
                AdStatsReporter.reportAd(info);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
                info.onClicked();
            }

            @Override
            public void onAdDismissed() {
                // A dismissal runs the same teardown as an explicit close, then reports the close.
                onAdClosed(info);
            }

            @Override
            public void onError(MMAdError error) {
                info.onShowFailed("", "", String.valueOf(error.errorCode), error.errorMessage);
            }

            @Override
            public void onAdRenderFailed() {
                info.onShowFailed("", "", "", "");
            }
        });
    }

    /**
     * 关闭广告
     */
    public void onAdClosed(AdInfo info) {
        // Resources are released before onClosed is reported, so the id is already gone from both
        // maps when the close is heard.
        onAdRemoved(info);
        info.onClosed();
    }

    /**
     * 释放广告资源
     */
    public void onAdRemoved(AdInfo info) {
        int id = info.getId();
        MMTemplateAd ad = ads.get(id);
        ads.remove(id);
        if (ad != null) {
            ad.destroy();
        }
        ViewUtils.removeFromParent(containers.get(id));
        containers.remove(id);
    }

    public final void load(final AdInfo info, final AdViewBinder showWith) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // With no current activity neither the container nor the SDK object can be built, so the
        // load fails at once.
        if (activity == null) {
            info.onLoadFailed("", "", "", "");
            return;
        }
        final FrameLayout container = new FrameLayout(activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MMAdConfig adConfig = new MMAdConfig();
        // One ad is requested, and only the first entry of the result list is used.
        adConfig.adCount = 1;
        adConfig.setTemplateContainer(container);
        MMAdTemplate templateAd = new MMAdTemplate(activity, info.getAdUnitId());
        templateAd.onCreate();
        templateAd.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                // A null or empty list, or a null first entry, counts as a load failure.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    info.onLoadFailed("", "", "", "");
                    return;
                }
                // Stored under the info id, replacing any ad and container held for that id.
                ads.put(info.getId(), list.get(0));
                containers.put(info.getId(), container);
                info.onLoaded();
                if (showWith != null) {
                    onAdBound(info, showWith);
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                info.onLoadFailed("", "", String.valueOf(error.errorCode), error.errorMessage);
            }
        });
    }
}
