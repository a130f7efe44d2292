/*
 * Wraps an app.ad.nativeview.NativeAdManager behind a lazily created shared instance and guards
 * each delegated call. If constructing the wrapped manager throws an Exception, nativeApi stays
 * null and every method becomes a no-op that returns null or false. Throwables from delegated
 * calls are caught; some are printed, others are dropped, so callers see only the fallback value.
 */
package ad.manager;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import ad.layout.banner.AdContent;
import app.device.util.LogUtils;

public class NativeAdProxy {

    public static NativeAdProxy instance;
    public static String tag = "NativeDispachProxy";
    public app.ad.nativeview.NativeAdManager nativeApi = null;

    public NativeAdProxy() {

        try {
            nativeApi = new app.ad.nativeview.NativeAdManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeAdProxy getInstance() {

        // Created on the first call; the null check and assignment are not synchronized.
        if (instance == null) {
            instance = new NativeAdProxy();
        }
        return instance;
    }

    /**
     * Null comes back when nativeApi is missing or the call throws, which callers cannot tell
     * apart from a null result.
     */
    public Object getNativeData(int id) {
        if (nativeApi != null) {
            try {
                return nativeApi.getNativeDataById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void closeNativeAd(int id) {
        if (nativeApi != null) {
            try {
                nativeApi.closeNativeAdById(id);
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }
    }

    public void closeNativeAdByKey(String key) {
        if (nativeApi != null) {
            try {
                nativeApi.closeNativeAD(key);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * False covers three cases: no nativeApi, a thrown call, or a false result from the wrapped
     * manager.
     */
    public boolean openEmbeddedAd(AdContent embedded, AdViewBinder activity) {
        if (nativeApi != null) {
            try {
                return nativeApi.openEmbeddedAd(embedded, activity);
            } catch (Throwable e) {
                return false;
            }
        }
        return false;

    }

    /*
        去除广告数据根据唯一id标识
    */
    public void removeNativeData(int key) {
        // The log entry is written even when nativeApi is null.
        LogUtils.logDebugFlow(tag, Base64DecryptUtils.decrypt(new byte[]{}, 221));
        if(nativeApi != null){
            try {
                nativeApi.removeNativeData(key);
            }catch (Throwable e){
            }

        }
    }

    /*
        原生广告展示
    */
    public boolean dispatchNativeAd(AdInfo nativeInfo, AdViewBinder binder) {

        if (nativeApi != null) {
            try {
                return nativeApi.dispatchNativeAd(nativeInfo, binder);
            } catch (Throwable e) {
                // The failure message is logged and the stack trace printed before falling through
                // to false.
                LogUtils.logDebugFlow(tag, Base64DecryptUtils.decrypt(new byte[]{}, 105) + e.getMessage());
                e.printStackTrace();
            }
        }

        return false;
    }

    public void sendEventCallback(int id) {
        if (nativeApi != null) {
            try {
                // Always passes 1 and null as the remaining arguments for the given id.
                nativeApi.eventCallBack(id, 1, null);
            } catch (Throwable e) {

            }
        }
    }

    public void putNativeData(int id, Object data) {

        if (nativeApi != null) {
            try {
                nativeApi.putNativeData(id, data);
            } catch (Throwable e) {

            }
        }
    }


    /**
     * As with dispatchNativeAd, false means either a failure or a false result from the wrapped
     * manager.
     */
    public boolean closeEmbeddedAd(AdInfo nativeInfo) {
        if(nativeApi != null){
            try {
               return nativeApi.closeEmbeddedAd(nativeInfo);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return false;
    }
}
