/*
 * Sets up the mediation ad SDK once per process and reports the outcome to an optional callback.
 * getInstance hands out one lazily created shared object. init either answers at once when a
 * success has been recorded, or builds a config, logs tracking content and starts MiMoNewSdk.init.
 * The SDK's listener then updates initialized and pendingCount and posts the callback to the UI
 * thread. isInitialized reads the same flag, and getAppLabel supplies the label passed to the SDK.
 */
package ads.interstitial;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import app.device.util.LogUtils;
import app.device.ThreadUtils;
import app.lifecycle.bootstrap.AppContext;

public class AdSdkInitializer {
    public static AdSdkInitializer instance;
    public String logPrefix = HexDecryptUtils.decrypt(new byte[]{}, 199);
    /**
     * Set true only by the first SDK success and cleared by a failure reported before any success;
     * init checks it to decide whether to start the SDK.
     */
    public boolean initialized = false;
    /**
     * Stays 0 until the first onSuccess, then becomes 1 and is not incremented again; while it is
     * nonzero, later failures are not forwarded to callbacks.
     */
    public int pendingCount;

    public static AdSdkInitializer getInstance(){
        if(instance == null){
            instance = new AdSdkInitializer();
        }
        return instance;
    }
    public void init(String appId, final InitCallback callback){
        // After a recorded success, a repeat call runs onSuccess synchronously on the caller's
        // thread, unlike the listener path, which posts to the UI thread.
        if(initialized){
            if(callback != null){
                callback.onSuccess();
            }
            String stringBuilder = logPrefix +
                    Base64DecryptUtils.decrypt(new byte[]{}, 195);
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 189), stringBuilder);
        } else {
            // Staging mode is chosen only when the running package name equals one decoded name;
            // any other package uses the normal setting.
            boolean useBetaCloud = TextUtils.equals(AppContext.getInstance().getApplication().getPackageName(), HexDecryptUtils.decrypt(new byte[]{}, 80));

            final String label = getAppLabel();
            // Debug mode is on only when the tracking utility returns exactly 1.
            boolean isTest = az.jSOnuztAhFsTYkvmDC() == 1;

            MIMOAdSdkConfig mimoAdSdkConfig = new MIMOAdSdkConfig.Builder()
                    .setDebug(isTest)
                    .setStaging(useBetaCloud)
                    .build();
            // This block only produces a log line from the built action's content, so an exception
            // here does not stop SDK initialization.
            try {
                String json = new BaseAction.Builder(AppContext.getInstance().getApplication())
                        .action(Base64DecryptUtils.decrypt(new byte[]{}, 48))
                        .tagId("")
                        .triggerId("")
                        .build().mContent.optString(Base64DecryptUtils.decrypt(new byte[]{}, 187));

                String stringBuilder = logPrefix +
                        HexDecryptUtils.decrypt(new byte[]{}, 76) +
                        json;
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 100), stringBuilder);
            } catch (Exception e){
                // the tracking info is only logged, so failures are ignored
            }

            // initialized stays false until this listener runs, so a second init call made before
            // it answers starts the SDK again.
            MiMoNewSdk.init(AppContext.getInstance().getApplication(), appId, label, mimoAdSdkConfig, new IMediationConfigInitListener(){

                @Override
                public void onFailed(int i) {
                    String stringBuilder2 = logPrefix +
                            HexDecryptUtils.decrypt(new byte[]{}, 20) +
                            i;
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 19), stringBuilder2);
                    // A failure is delivered only if no success has been counted; then initialized
                    // is cleared and the callback gets the SDK's code on the UI thread.
                    if(pendingCount == 0){
                        initialized = false;
                        ThreadUtils.runOnUiThread(new Runnable(){

                            @Override
                            public void run() {
                                if(callback != null){
                                    callback.onFailed(i);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onSuccess() {
                    String stringBuilder = logPrefix +
                            Base64DecryptUtils.decrypt(new byte[]{}, 197);
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 45), stringBuilder);
                    // Only the first success bumps the counter and sets the flag; the callback is
                    // still posted on every success.
                    if(pendingCount == 0){
                        pendingCount++;
                        initialized = true;
                    }
                    ThreadUtils.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            if(callback != null){
                                callback.onSuccess();
                            }
                        }
                    });
                }
            });
        }
    }

    public boolean isInitialized(){
        return initialized;
    }
    /**
     * Returns the label the package manager gives this application, or an empty string when the
     * package info cannot be found.
     */
    public String getAppLabel(){
        try {
            Context context = AppContext.getInstance().getApplication();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e){
            return "";
        }
    }

    /**
     * Listener results arrive on the UI thread; the already-initialized path calls onSuccess
     * directly instead.
     */
    public interface InitCallback {
        void onSuccess();

        void onFailed(int code);
    }
}
