package app.ad.nativeview;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.adview.AdDetailActivity;

import app.ad.view.base.AdViewCallback;
import app.ad.view.base.CloseListener;
import app.device.util.LogUtils;
import app.device.util.MainHandler;
import app.lifecycle.bootstrap.AppContext;
import ad.banner.view2.AdBannerView;
import ad.banner.view2.AdOverlayView;
import ad.banner.view2.FullScreenAdView;
import ad.banner.view2.ImageAdView;
import ad.banner.view2.NativeAdCardView;
import ad.banner.view2.NativeAdLayout;
import ad.banner.view2.NativeAdView;
import ad.banner.view2.NativeAdView2;
import ad.banner.view2.NativeAdView3;
import ad.banner.view2.NativeBannerView;
import ad.banner.view2.PairBannerView;
import ad.layout.banner.AdContent;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;

import java.util.List;

public class NativeAdManager {

    private FullScreenAdView nativeSplashView;
    public String TAG = Base64DecryptUtils.decrypt(new byte[]{}, 197);
    private SparseArray<AdContent> nativeDataArray = new SparseArray();
    private SparseArray<AdViewCallback> nativeViewArray = new SparseArray();


    private void show(final AdInfo adInfo, AdViewBinder adViewBinder, AdViewCallback baseNativeAdLayout) {

        baseNativeAdLayout.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                if (adInfo.getAdId() != -1) {
                    removeBaseNativeView(adInfo.getAdId());
                    removeNativeData(adInfo.getAdId());
                }else{
                    nativeSplashView = null;
                }
            }
        });
        putBaseNativeView(adInfo.getAdId(), baseNativeAdLayout);
        if (adViewBinder != null) {
            baseNativeAdLayout.loadAd(adViewBinder);
        } else {
            baseNativeAdLayout.loadAd(AdManager2.getManager().createAdListener(adInfo));
        }
    }
    
    public boolean closeEmbeddedAd(AdInfo ad){
        AdInfo adInfo = AdManager2.getManager().getAdById(ad.getAdId());
        if(adInfo != null){
            adInfo.replaceAd(ad);
            AdViewCallback baseNativeAdLayout = nativeViewArray.get(ad.getAdId());
            if(baseNativeAdLayout != null){
                baseNativeAdLayout.release();
            }
        }
        return false;
    }


    public void closeNativeAD(String placement) {
        try {
            for (int i = 0; i < this.nativeDataArray.size(); i++) {
                AdInfo adInfo = this.nativeDataArray.valueAt(i).getHost();
                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 200), HexDecryptUtils.decrypt(new byte[]{}, 48) + adInfo.getPlacementId());
                if (TextUtils.equals(adInfo.getPlacementId(), placement) && nativeViewArray.get(adInfo.getAdId()) != null) {
                    LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 23), HexDecryptUtils.decrypt(new byte[]{}, 15) + adInfo.getAdId());
                    closeNativeAdById(adInfo.getAdId());
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.logDebugWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 72), HexDecryptUtils.decrypt(new byte[]{}, 41), e);
        }
    }

    public void closeNativeAdById(int adId) {
        AdViewCallback baseNativeAdLayout = getBaseNativeViewById(adId);
        if (baseNativeAdLayout != null) {
            baseNativeAdLayout.release();
        }
    }


    public boolean dispatchNativeAd(final AdInfo adInfo, final AdViewBinder adViewBinder) {

        LogUtils.logDebugPair(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 11) + adInfo.getAdId());

        String adType = adInfo.getTemplateType();
        final AdContent adContent = AdManager2.getManager().getAdSource(adInfo);

        final Application context = AppContext.getInstance().getApplication();
        MutableAdContent mutableContent = (MutableAdContent) adContent;
        String adTag = adInfo.getAdTag();
        if (adContent == null) {
            LogUtils.logDebugPair(TAG,HexDecryptUtils.decrypt(new byte[]{}, 113));
            return false;
        }
        // Map the template type to a view kind by its hash and exact text
        char templateIndex = 65535;
        switch (adType.hashCode()) {
            case -1643404568:
                if (adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 39))) {
                    templateIndex = '\u0001';
                }
                break;
            case 108417:
                if (adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 7))) {
                    templateIndex = '\u0002';
                }
                break;
            case 115328330:
                if (adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 166))) {
                    templateIndex = 0;
                }
                break;
            default:
                break;
        }
        AdViewCallback baseNativeAdLayout;
        switch (templateIndex) {
            case '\u0000':
                if (adInfo.getAdType().equals(HexDecryptUtils.decrypt(new byte[]{}, 19))) {
                    baseNativeAdLayout = getMsgViewByOpentype(context, adInfo, mutableContent);
                    break;
                } else {
                    baseNativeAdLayout = new AdOverlayView(context, mutableContent);
                    adInfo.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 23),adInfo.getExtra(HexDecryptUtils.decrypt(new byte[]{}, 212)));
                    adInfo.putExtra(Base64DecryptUtils.decrypt(new byte[]{},159),Base64DecryptUtils.decrypt(new byte[]{}, 117));
                    break;
                }
            case '\u0001':
                baseNativeAdLayout = new FullScreenAdView(context, mutableContent);
                break;
            case '\u0002':
                baseNativeAdLayout = getMsgViewByOpentype(context, adInfo, mutableContent);
                if (baseNativeAdLayout == null && HexDecryptUtils.decrypt(new byte[]{}, 50).equals(adInfo.getAdType())) {
                    return true;
                }
                break;
            default:
                adInfo.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 255), HexDecryptUtils.decrypt(new byte[]{}, 214) + adTag);
                LogUtils.logDebugPair(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 133) + adTag);
                removeNativeData(adInfo.getAdId());
                return false;
        }
        if (baseNativeAdLayout == null) {
            adInfo.reportEvent(HexDecryptUtils.decrypt(new byte[]{}, 214), Base64DecryptUtils.decrypt(new byte[]{}, 47));
            LogUtils.logDebugPair(TAG,HexDecryptUtils.decrypt(new byte[]{}, 73));
            removeNativeData(adInfo.getAdId());
            return false;
        }
       final AdViewCallback layout = baseNativeAdLayout;
        MainHandler.postDelayed2(new Runnable() {
            @Override
            public void run() {
                show(adInfo, adViewBinder, layout);
            }
        }, 200L);
        return true;
    }

    public void eventCallBack(int adId, int eventType, Object data) {
        AdViewCallback baseNativeAdLayout = this.nativeViewArray.get(adId);
        if (eventType == 1 && baseNativeAdLayout != null) {
            baseNativeAdLayout.onClick();
        }
    }

    public AdViewCallback getBaseNativeViewById(int adId) {
        if (adId >= 0) {
            return this.nativeViewArray.get(adId);
        }
        return null;
    }

    public Object getNativeDataById(int adId) {
        if (adId >= 0) {
            return this.nativeDataArray.get(adId);
        }
        return null;
    }

    public boolean openEmbeddedAd(AdContent ad, AdViewBinder binder) {
        try {
            NativeAdLayout baseNativeAdLayout = new NativeAdLayout(AppContext.getInstance().getApplication(), (MutableAdContent) ad);
            show(ad.getHost(), binder, baseNativeAdLayout);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public void putBaseNativeView(int adId, AdViewCallback nativeAdLayout) {
        if (adId >= 0) {
            this.nativeViewArray.put(adId, nativeAdLayout);
        }
    }

    public void putNativeData(int adId, Object nativeData) {
        if (adId >= 0 && this.nativeDataArray.get(adId) == null) {
            this.nativeDataArray.put(adId, (AdContent) nativeData);
        }
    }

    public void removeBaseNativeView(int adId) {
        if (adId >= 0) {
            this.nativeViewArray.remove(adId);
        }
    }

    public void removeNativeData(int adId) {
        LogUtils.logDebugFlow(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 133));
        if (this.nativeDataArray.get(adId) != null) {
            LogUtils.logDebugFlow(TAG,HexDecryptUtils.decrypt(new byte[]{}, 78) + adId + HexDecryptUtils.decrypt(new byte[]{}, 242) + this.nativeDataArray.size());
            this.nativeDataArray.remove(adId);
            LogUtils.logDebugFlow(TAG,Base64DecryptUtils.decrypt(new byte[]{}, 112) + this.nativeDataArray.size());
            return;
        }
        LogUtils.logDebugFlow(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 20) + adId);
    }

    public void showNatSplash(AdContent adContent) {
        if (nativeSplashView != null) {
            nativeSplashView.release();
        }
        AdInfo adInfo = adContent.getHost();
        nativeSplashView = new FullScreenAdView(AppContext.getInstance().getApplication(), (MutableAdContent) adContent);
        show(adInfo, AdManager2.getManager().createAdListener(adInfo), nativeSplashView);
    }


    private AdViewCallback getMsgViewByOpentype(Context context, AdInfo host, MutableAdContent adContent) {
        AdViewCallback baseNativeAdLayout = null;
        char viewIndex = 65535;
        switch (host.getAdType().hashCode()) {
            case -1396342996:
                if (host.getAdType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 225))) {
                    viewIndex = 2;
                    break;
                }
                break;
            case -985760068:
                if (host.getAdType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 117))) {
                    viewIndex = 3;
                    break;
                }
                break;
            case -895866265:
                if (host.getAdType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 153))) {
                    viewIndex = 4;
                    break;
                }
                break;
            case 108417:
                if (host.getAdType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 223))) {
                    viewIndex = 1;
                    break;
                }
                break;
            case 3226745:
                if (host.getAdType().equals(Base64DecryptUtils.decrypt(new byte[]{}, 197))) {
                    viewIndex = 0;
                    break;
                }
                break;
            case 112202875:
                if (host.getAdType().equals(HexDecryptUtils.decrypt(new byte[]{}, 84))) {
                    viewIndex = 5;
                    break;
                }
                break;
        }
        switch (viewIndex) {
            case 0:
                baseNativeAdLayout = new NativeBannerView(context, adContent);
                break;
            case 1:
                baseNativeAdLayout = new NativeAdView(context, adContent);
                break;
            case 2:
                if (host.getPositionType() == 5) {
                    baseNativeAdLayout = new NativeAdView3(context, adContent);
                    break;
                } else if (host.getPositionType() <= 5 || host.getPositionType() >= 9) {
                    baseNativeAdLayout = new NativeAdView2(context, adContent);
                    break;
                } else {
                    baseNativeAdLayout = new ImageAdView(context, adContent);
                    break;
                }
            case 3:
                switch (host.getPositionType()) {
                    case 16:
                    case 17:
                    case 18:
                        baseNativeAdLayout = new NativeAdCardView(context, adContent);
                        break;
                    default:
                        if (host.getPositionType() == 27) {
                            // Position 27 shows a pair of ads listed in the extra
                            String extra = host.getExtra(Base64DecryptUtils.decrypt(new byte[]{}, 190));
                            List<AdInfo> adInfos = AdManager2.getManager().parseAdList(extra);
                            if (!TextUtils.isEmpty(extra) && adInfos.size() == 2) {
                                baseNativeAdLayout = new PairBannerView(context, extra);
                                break;
                            } else if (adInfos != null && adInfos.size() < 2) {
                                baseNativeAdLayout = new AdBannerView(context, adContent);
                                break;
                            }
                        } else {
                            baseNativeAdLayout = new AdBannerView(context, adContent);
                            break;
                        }
                        break;
                }
                break;
            case 4:
                baseNativeAdLayout = new FullScreenAdView(context, adContent);
                break;
            case 5:
                // Opens a separate activity instead of returning a view
                Intent intent = new Intent(context, AdDetailActivity.class);
                intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 0), host.getAdId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
        return baseNativeAdLayout;
    }


    private AdViewCallback getMsgViewByOpentype(Context context, List<AdInfo> host, List<MutableAdContent> adContent) {
        for (int idx = 0; idx < host.size(); ++idx) {
            if (!host.get(idx).getAdType().equals(HexDecryptUtils.decrypt(new byte[]{}, 190))) {
                return null;
            }

        }

        return null;
    }
}
