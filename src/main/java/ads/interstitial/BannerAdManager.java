/*
 * Loads, shows and tears down bottom-anchored banner ads through the mediation SDK's MMAdBanner,
 * one per AdInfo id. The usual call order is initAdWidth, which fixes the width, then
 * scheduleLoad, which posts loadBanner to the main handler. loadBanner builds a container, starts
 * the load and stores the banner and container under the ad id. A successful load hands the first
 * returned ad to showAd, whose callbacks drive the AdInfo lifecycle. The three SparseArrays share
 * the ad id as key, so clearBanners, registerEntry and removeEntry must keep them in step.
 */
package ads.interstitial;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import ad.report.AdStatsReporter;
import app.device.util.DeviceInfoUtils;
import app.device.util.IntPair;
import app.device.util.LogUtils;
import app.device.util.MainHandler;
import app.lifecycle.bootstrap.AppContext;
import app.channel.DeviceInfo;
import app.device.ViewUtils;

import java.util.List;

public class BannerAdManager {

    /**
     * Banner loaders keyed by AdInfo id; filled by loadBanner and emptied by clearBanners or
     * removeEntry.
     */
    public SparseArray<MMAdBanner> banners = new SparseArray<>();
    /**
     * Container views keyed by the same id as banners; each is detached from its parent before
     * removal.
     */
    public SparseArray<FrameLayout> layouts = new SparseArray<>();
    /**
     * AdInfo records stored by registerEntry; onAdShow re-registers those whose id matches the
     * shown ad, then clears the whole array.
     */
    public SparseArray<AdInfo> entries = new SparseArray<>();
    /**
     * Banner width in dp, converted to pixels in loadBanner; it stays 0 until initAdWidth runs.
     */
    public int adWidth;
    /**
     * Delay passed to the main-handler post in scheduleLoad; 0 means the load is posted without
     * extra wait.
     */
    public int loadDelay = 0;

    /**
     * Attaches the lifecycle callbacks to an already loaded banner ad and displays it; every
     * callback reports back to the same adInfo.
     */
    public final void showAd(AdInfo adInfo, MMBannerAd bannerAd) {
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdDismissed() {
                // 广告消失的回调
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 140), HexDecryptUtils.decrypt(new byte[]{}, 166));
                adInfo.onClosed();
            }

            @Override
            public void onAdShow() {
                // 广告展示的回调
                adInfo.onShown();
                // The impression is reported before the matching entries are re-registered, which
                // clears all banners and containers.
                AdStatsReporter.reportAd(adInfo);
                for (int i = 0; i < entries.size(); i++) {
                    int key = entries.keyAt(i);
                    // get the object by the key.
                    AdInfo entry = entries.get(key);
                    if (entry.getId() == adInfo.getId()) {
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 139) + key);
                        registerEntry(entry);
                    }
                }
                // Every stored entry is dropped, not only those matching the shown ad.
                entries.clear();
                adInfo.onShowFinished();
            }

            @Override
            public void onAdClicked() {
                // 广告点击的回调
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 141), HexDecryptUtils.decrypt(new byte[]{}, 171));
                adInfo.onClicked();
            }

            @Override
            public void onAdRenderFail(int errorCode, String message) {
                //广告渲染失败的回调
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 115), HexDecryptUtils.decrypt(new byte[]{}, 181));
                // A render failure is reported as a failure and then as a close, so listeners see
                // both events.
                adInfo.onFailed(Base64DecryptUtils.decrypt(new byte[]{}, 105), "", errorCode + "", message);
                adInfo.onClosed();
            }

        });
    }

    public void clearBanners() {
        // Iterate backwards: removing from a SparseArray shifts the following indices
        for (int i = banners.size() - 1; i >= 0; i--) {
            int key = banners.keyAt(i);
            banners.remove(key);
            FrameLayout layout = layouts.get(key);
            if (layout != null) {
                ViewUtils.removeFromParent(layout);
                layouts.remove(key);
            }
        }
    }

    /**
     * Tears down every banner and container first, so registering one entry removes all displayed
     * banners. A null adInfo still triggers this teardown but stores nothing.
     */
    public void registerEntry(AdInfo adInfo) {
        clearBanners();
        if (adInfo != null) {
            MMAdBanner cachedBanner = banners.get(adInfo.getId());
            if (cachedBanner != null) {
                banners.remove(adInfo.getId());
            }
            entries.put(adInfo.getId(), adInfo);
            // The entry is reported closed at once, even though it stays in entries.
            adInfo.onClosed();
        }
    }

    public void refreshEntry(AdInfo adInfo) {
        adInfo.refresh();
    }

    /**
     * A null adInfo throws on getId and is swallowed by the empty catch, leaving all three arrays
     * untouched.
     */
    public void removeEntry(AdInfo adInfo) {
        try {
            int adId = adInfo.getId();
            banners.remove(adId);
            FrameLayout layout = layouts.get(adId);
            if (layout != null) {
                ViewUtils.removeFromParent(layout);
                layouts.remove(adId);
            }
            entries.remove(adId);
        } catch (Exception e) {

        }
    }

    /**
     * The varargs are ignored, and the method returns true in every case. It clamps the first
     * width to the second, so a pair of 400 and 360 gives an adWidth of 360.
     */
    public boolean initAdWidth(String... params) {
        IntPair dims = DeviceInfoUtils.getBannerWidths(AppContext.getInstance().getApplication());
        adWidth = dims.getFirst();
        int screenWidth = dims.getSecond();
        if (adWidth > screenWidth) {
            adWidth = screenWidth;
        }
        return true;
    }

    public void loadBanner(final AdInfo adInfo, AdViewBinder request) {
        Activity activity = request.getActivity();
        // Without an Activity no container can be built, so the load fails before any SDK call.
        if (activity == null) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 244), Base64DecryptUtils.decrypt(new byte[]{}, 97));
            adInfo.onFailed(Base64DecryptUtils.decrypt(new byte[]{}, 237), Base64DecryptUtils.decrypt(new byte[]{}, 155), "", "");
            return;
        }

        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 10), HexDecryptUtils.decrypt(new byte[]{}, 237));
        MMAdConfig config = new MMAdConfig();
        final FrameLayout layout = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The container spans the full width and sits at the bottom centre of whatever view
        // bindView attaches it to.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layout.setLayoutParams(params);
        request.bindView(layout, HexDecryptUtils.decrypt(new byte[]{}, 211));
        config.supportDeeplink = true;
        config.imageWidth = 640;
        config.imageHeight = 100;
        config.viewWidth = DeviceInfo.dpToPx(activity, adWidth);
        // Keeps a 360:54 aspect ratio with integer division, so a 1080-pixel view width gives a
        // height of 162.
        config.viewHeight = config.viewWidth * 54 / 360;
        config.setBannerContainer(layout);
        config.setBannerActivity(activity);
        final MMAdBanner banner = new MMAdBanner(activity, adInfo.getAdUnitId());
        banner.onCreate();
        banner.load(config, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError errorInfo) {
                String msg = HexDecryptUtils.decrypt(new byte[]{}, 28) + errorInfo.errorCode + Base64DecryptUtils.decrypt(new byte[]{}, 210) + errorInfo.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 16) + errorInfo.errorMessage;
                LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 116), msg);
                adInfo.onFailed(HexDecryptUtils.decrypt(new byte[]{}, 45), "", errorInfo.errorCode + "", Base64DecryptUtils.decrypt(new byte[]{}, 98) + errorInfo.externalErrorCode + HexDecryptUtils.decrypt(new byte[]{}, 173) + errorInfo.errorMessage);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                adInfo.onLoaded();
                // The first ad is shown only while the entry is still pending; otherwise the load
                // counts as failed even though ads arrived.
                if (adInfo.getState() == AdInfo.STATE_PENDING) {
                    if (ads != null && ads.size() > 0) {
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 124), HexDecryptUtils.decrypt(new byte[]{}, 15));
                        showAd(adInfo, ads.get(0));
                    } else {
                        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 34), Base64DecryptUtils.decrypt(new byte[]{}, 130));
                        adInfo.onFailed(Base64DecryptUtils.decrypt(new byte[]{}, 77), Base64DecryptUtils.decrypt(new byte[]{}, 250), "", "");
                    }
                } else {
                    adInfo.onFailed(Base64DecryptUtils.decrypt(new byte[]{}, 130), HexDecryptUtils.decrypt(new byte[]{}, 184), "", "");
                }
            }
        });
        // Both arrays are written right after load is issued, so a second load with the same id
        // overwrites the earlier references without detaching the old container.
        banners.put(adInfo.getId(), banner);
        layouts.put(adInfo.getId(), layout);
    }

    public void scheduleLoad(final AdInfo adInfo, final AdViewBinder request) {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 82), HexDecryptUtils.decrypt(new byte[]{}, 196));
        // loadBanner runs on the main thread because it creates views.
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                loadBanner(adInfo, request);
            }
        }, loadDelay);
    }
}
