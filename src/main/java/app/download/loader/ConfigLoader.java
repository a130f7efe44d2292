/*
 * Receives a JSON payload, checks connectivity, and passes the payload to an AdRequestQueue for
 * loading. With no network, the payload's owner gets onAdsFailed and nothing is queued. When
 * neither Wi-Fi nor 4G is allowed, only a warning is logged and the request still proceeds. A
 * single shared instance is obtained through getInstance.
 */
package app.download.loader;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import app.device.AppLogger;
import app.device.SdkState;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;
import ads.loader.queue.AdRequestQueue;
import app.net.NetworkUtils;
import app.network.response.JsonPayload;

public class ConfigLoader implements ResultListener {

    public static ConfigLoader instance;

    public AdRequestQueue requester = new AdRequestQueue();

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that two threads
     * racing on the first call do not both construct one.
     */
    public static ResultListener getInstance() {
        if (instance == null) {
            synchronized(ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(JsonPayload payload) {
        AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 117), HexDecryptUtils.decrypt(new byte[]{}, 181));
        try {
            Context context = SdkState.getContext();
            //检查网络可用性
            if(!NetworkUtils.checkNetState(context)){
                AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 25),
                        Base64DecryptUtils.decrypt(new byte[]{}, 35));
                AdErrorInfo adErrorInfo = new AdErrorInfo();
                adErrorInfo.setErrorMessage(HexDecryptUtils.decrypt(new byte[]{}, 205));
                // The owner is told of the failure through an AdErrorInfo that carries only a
                // message; returning here keeps the payload out of the queue.
                payload.owner.onAdsFailed(adErrorInfo);
                return;
            }
            if (!NetworkUtils.isNetAllowed(context, AdNetType.NETWORK_WIFI.value())
                    && !NetworkUtils.isNetAllowed(context, AdNetType.NETWORK_4G.value())) {
                AppLogger.warn(Base64DecryptUtils.decrypt(new byte[]{76, 48, 89, 114, 82, 65, 86, 104, 75, 69, 89, 119, 88, 122, 82, 82, 73, 119, 61, 61, 10}, 98),
                        HexDecryptUtils.decrypt(new byte[]{}, 129));
            }
            AppLogger.info(HexDecryptUtils.decrypt(new byte[]{}, 184), Base64DecryptUtils.decrypt(new byte[]{}, 26));
            requester.enqueue(payload);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 38), HexDecryptUtils.decrypt(new byte[]{}, 123), e);
        }
    }
}
