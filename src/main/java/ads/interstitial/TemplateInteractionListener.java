/*
 * Forwards a shown template ad's events to its AdInfo. A show is reported to the stats reporter,
 * and a click goes to info.onClicked. SDK errors and render failures go to info.onShowFailed. A
 * dismissal is posted to the UI thread as a DismissRunnable, which reports and closes the ad.
 */
package ads.interstitial;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.manager.AdInfo;
import ad.report.AdStatsReporter;
import app.device.util.LogUtils;
import app.device.ThreadUtils;

public class TemplateInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {

    /**
     * The ad whose callbacks receive every event; DismissRunnable reads it too.
     */
    public final AdInfo info;

    public TemplateInteractionListener(TemplateAdManager mgr, AdInfo info) {
        this.info = info;
    }

    @Override
    public void onAdShow() {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 151), HexDecryptUtils.decrypt(new byte[]{}, 224));
        AdStatsReporter.reportAd(info);
    }

    @Override
    public void onAdLoaded() {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 197));
    }

    @Override
    public void onAdClicked() {
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 197), Base64DecryptUtils.decrypt(new byte[]{}, 60));
        info.onClicked();
    }

    @Override
    public void onAdDismissed() {
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 53), HexDecryptUtils.decrypt(new byte[]{}, 242));
        // Posted to the UI thread, so the report and close run there whichever thread the SDK
        // calls from.
        ThreadUtils.runOnUiThread(new DismissRunnable(this));
    }

    @Override
    public void onError(MMAdError error) {
        String message = HexDecryptUtils.decrypt(new byte[]{}, 213) + error.errorCode
                + Base64DecryptUtils.decrypt(new byte[]{}, 112) + error.externalErrorCode
                + HexDecryptUtils.decrypt(new byte[]{}, 230) + error.errorMessage;
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 44), message);
        // Same argument layout as load errors: the error code goes third, and the external code
        // plus message go fourth.
        info.onShowFailed(
                HexDecryptUtils.decrypt(new byte[]{}, 162),
                "",
                String.valueOf(error.errorCode),
                Base64DecryptUtils.decrypt(new byte[]{}, 174) + error.externalErrorCode
                        + Base64DecryptUtils.decrypt(new byte[]{}, 99) + error.errorMessage
        );
    }

    @Override
    public void onAdRenderFailed() {
        LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 31), Base64DecryptUtils.decrypt(new byte[]{}, 99));
        // A render failure carries no SDK error, so both code fields are empty strings.
        info.onShowFailed(
                Base64DecryptUtils.decrypt(new byte[]{}, 175),
                HexDecryptUtils.decrypt(new byte[]{}, 21),
                "",
                ""
        );
    }

}
