/*
 * Loads one template ad per AdInfo through the ad mediation SDK and shows it once its ad layout
 * attaches. runOnMainThread posts startLoad to the UI thread. startLoad inflates a layout to get a
 * container, and loadTemplateAd requests the ad into that container. On success, the content is
 * cached in adCache under the info id, and dismiss and attach callbacks are installed. On attach,
 * the layout view is recorded in containerCache, activeId marks the id as shown, and renderAd
 * takes the content out of adCache and shows it. destroyAd and the dismiss callback later detach
 * or forget that container.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.layout.banner.AdContent;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;
import app.device.util.LogUtils;
import app.device.ThreadUtils;
import app.lifecycle.bootstrap.AppContext;
import app.device.ViewUtils;

import java.util.List;

/**
 * Template ad manager for the Mi ad SDK.
 * Fetches a template ad and renders it inside the ad container
 * once the ad view is attached.
 */
public class TemplateAdManager {

    /**
     * Loaded content waiting to be shown, keyed by AdInfo id; renderAd removes the entry, so each
     * loaded content is shown from here once.
     */
    public SparseArray<MutableAdContent> adCache = new SparseArray<>();
    /**
     * Ad layout view hosting each id's ad, filled on attach and read by destroyAd to detach it.
     */
    public SparseArray<ViewGroup> containerCache = new SparseArray<>();
    /**
     * Id of the ad last rendered; -2 is the reset value, restored when fresh content for that same
     * id loads.
     */
    public int activeId = -2;
    /**
     * Set by startLoad to the current activity before each request.
     */
    public Activity activity;

    public void runOnMainThread(AdInfo info) {
        // startLoad inflates views, so it is posted to the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startLoad(info);
            }
        });
    }

    /**
     * Only detaches and forgets the container; the SDK ad object itself is destroyed by the
     * dismiss callback from setDestroyCallback.
     */
    public void closeAd(AdInfo info) {
        destroyAd(info);
    }

    public final void startLoad(AdInfo info) {
        activity = AppContext.getInstance().getCurrentActivity();
        // Without a current activity nothing can be inflated or requested, so a load failure is
        // reported and no request is made.
        if (activity == null) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 46), HexDecryptUtils.decrypt(new byte[]{}, 107));
            info.onLoadFailed(
                    HexDecryptUtils.decrypt(new byte[]{}, 197),
                    HexDecryptUtils.decrypt(new byte[]{}, 86),
                    "",
                    ""
            );
            return;
        }

        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 142), HexDecryptUtils.decrypt(new byte[]{}, 202) + info.getAdUnitId());
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent and not attached; only the inner container is passed on to
        // receive the template.
        View root = inflater.inflate(R.layout.mi_template_msg, null, false);
        ViewGroup container = (ViewGroup) root.findViewById(R.id.d5k);
        loadTemplateAd(activity, info, container);
    }

    /**
     * Request a template ad and store the content for later rendering.
     */
    public final void loadTemplateAd(Activity activity, final AdInfo info, final ViewGroup container) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 129));
        // The template object is created for the ad unit and onCreate is called before load.
        MMAdTemplate templateAd = new MMAdTemplate(activity, info.getAdUnitId());
        templateAd.onCreate();

        // Requested image size is 1080x1920 and adCount is 1, so only the first returned ad is
        // used.
        final int width = 1080;
        final int height = 1920;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = height;
        adConfig.imageWidth = width;
        adConfig.adCount = 1;
        // One pixel of padding on each side; the container is then given to the config so the SDK
        // renders the template into it.
        container.setPadding(1, 1, 1, 1);
        adConfig.setTemplateContainer(container);

        templateAd.load(adConfig, new MMAdTemplate.TemplateAdListener() {

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // A null or empty list, or a null first entry, counts as a failed load.
                if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
                    LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 160), Base64DecryptUtils.decrypt(new byte[]{}, 20));
                    info.onLoadFailed(
                            Base64DecryptUtils.decrypt(new byte[]{}, 168),
                            Base64DecryptUtils.decrypt(new byte[]{}, 103),
                            "",
                            ""
                    );
                    return;
                }

                info.onLoadSuccess();
                MMTemplateAd templateAd = ads.get(0);
                MutableAdContent adContent = new MutableAdContent(AppContext.getInstance().getApplication(), info);
                // The bundled logo is decoded and a mutable RGB_565 copy is stored on the content.
                Bitmap logo = BitmapFactory.decodeResource(AppContext.getInstance().getApplication().getResources(), R.drawable.mi_adlogo);
                adContent.setBitmap(logo.copy(Bitmap.Config.RGB_565, true));
                adContent.setData(templateAd);
                adContent.setIconUrl(Base64DecryptUtils.decrypt(new byte[]{}, 181));
                adContent.setView(container);
                // Replaces any earlier unrendered content for the same id.
                adCache.put(info.getId(), adContent);
                // the new content of this id renders on its next attach
                if (activeId == info.getId()) {
                    activeId = -2;
                }
                // Both callbacks are installed before info.onContentLoaded, so the content already
                // carries its attach listener when it is handed over.
                setDestroyCallback(info, templateAd);
                bindAdCallback(info, adContent);
                info.onContentLoaded(adContent);
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 12), HexDecryptUtils.decrypt(new byte[]{}, 167) + info.getId());
            }

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                // Error code, external code and message are joined into one log line.
                String message = Base64DecryptUtils.decrypt(new byte[]{}, 254) + error.errorCode
                        + HexDecryptUtils.decrypt(new byte[]{}, 176) + error.externalErrorCode
                        + Base64DecryptUtils.decrypt(new byte[]{}, 176) + error.errorMessage;
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 56), message);
                // The SDK error code goes in the third argument and the external code plus message
                // in the fourth; destroyAd then drops any container cached for this id.
                info.onLoadFailed(
                        HexDecryptUtils.decrypt(new byte[]{}, 203),
                        "",
                        String.valueOf(error.errorCode),
                        HexDecryptUtils.decrypt(new byte[]{}, 117) + error.externalErrorCode
                                + Base64DecryptUtils.decrypt(new byte[]{}, 246) + error.errorMessage
                );
                destroyAd(info);
            }
        });
    }

    public void onAdReady(final AdInfo info, final AdViewBinder binder) {
    }

    /**
     * True only when the ad type contains a fixed marker and the current activity is in landscape
     * orientation.
     */
    public final boolean isLandscapeAd(AdInfo info) {
        String type = info.getAdType();
        int orientation = AppContext.getInstance().getCurrentActivity().getResources().getConfiguration().orientation;
        return type.contains(Base64DecryptUtils.decrypt(new byte[]{}, 135)) && orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Skips one particular container name and landscape ads; otherwise the named container is
     * stretched to MATCH_PARENT both ways, which needs its layout params to be
     * FrameLayout.LayoutParams.
     */
    public final void fillAdLayout(AdInfo info) {
        String container = info.getContainerName();
        if (HexDecryptUtils.decrypt(new byte[]{}, 14).equals(container) || isLandscapeAd(info)) {
            return;
        }

        FrameLayout adlayout = AdManager2.getManager().getContainer(container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adlayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adlayout.setLayoutParams(params);
    }

    /**
     * On dismiss, the cached container entry is forgotten and the SDK ad destroyed; unlike
     * destroyAd, the view is not removed from its parent here.
     */
    public final void setDestroyCallback(final AdInfo info, final MMTemplateAd templateAd) {
        info.setDismissCallback(new AdInfo.DismissCallback() {
            @Override
            public void onDismiss() {
                if (info != null) {
                    containerCache.remove(info.getId());
                }
                if (templateAd != null) {
                    templateAd.destroy();
                }
            }
        });
    }

    public boolean hasPermissions(String... perms) {
        // Returns true for any arguments.
        return true;
    }

    /**
     * Drops both cache entries for the id; any exception is swallowed, so removal of a missing or
     * broken entry fails silently.
     */
    public void removeAd(AdInfo info) {
        try {
            int adId = info.getId();
            adCache.remove(adId);
            containerCache.remove(adId);
        } catch (Exception ignored) {
        }
    }

    /**
     * With a non-null info, the cached container is taken out of its parent and the entry is
     * forgotten.
     */
    public final void destroyAd(final AdInfo info) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 55), HexDecryptUtils.decrypt(new byte[]{}, 241));
        if (info != null) {
            final ViewGroup container = containerCache.get(info.getId());
            ViewUtils.removeFromParent(container);
            containerCache.remove(info.getId());
        }
    }

    /**
     * Rendering happens only on the first attach per id. Example: id 5 attaches, so activeId
     * becomes 5 and the ad renders. A second attach of id 5 does nothing. New content loaded for
     * id 5 resets activeId to -2, so the next attach renders again.
     */
    public final void bindAdCallback(final AdInfo info, MutableAdContent adContent) {
        adContent.setAttachListener(new AdContent.ViewAttachListener() {
            @Override
            public void onAttach(AdLayout adLayout, List<View> list, FrameLayout.LayoutParams params) {
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 108), Base64DecryptUtils.decrypt(new byte[]{}, 177));
                if (activeId != info.getId()) {
                    fillAdLayout(info);
                    activeId = info.getId();
                    // The attached layout's view is taken as a ViewGroup and becomes the container
                    // that destroyAd later detaches.
                    ViewGroup containerView = (ViewGroup) adLayout.getView();
                    containerCache.put(info.getId(), containerView);
                    renderAd(info, containerView);
                }
            }
        });
    }

    public final void renderAd(final AdInfo info, ViewGroup container) {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 132), HexDecryptUtils.decrypt(new byte[]{}, 14));
        // The content is removed from adCache as it is read, so another render of this id needs a
        // new load first.
        MutableAdContent adContent = adCache.get(info.getId());
        adCache.remove(info.getId());
        MMTemplateAd templateAd = (MMTemplateAd) adContent.getData();

        // Show-time events go to a TemplateInteractionListener bound to the same info.
        templateAd.showAd(new TemplateInteractionListener(this, info));
    }
}
