// Stand-in for the billing services behind the pay sub-channels 10 and 11 (outside SDKs that
// are not rebuilt). It registers as a pay channel plugin and answers every payment unpaid.
package billing.sdk;

import android.app.Activity;
import android.content.Context;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.t.sdk.ChannelSdk;

import app.carrier.dialog.DisplayConfig;

public class BillingChannel extends ChannelSdk {

    /** Result mode of an order that was not paid. */
    public static final int UNPAID = 1;

    public final int payType;

    public BillingChannel(int payType) {
        this.payType = payType;
    }

    @Override
    public int getChannelId() {
        return payType;
    }

    /** The app's fee table (the pay dialog channel's key). */
    @Override
    public String getAppKey() {
        return HexDecryptUtils.decrypt(new byte[]{}, 129);
    }

    @Override
    public int getSdkVersion() {
        return payType;
    }

    @Override
    public boolean isAvailable(Context context) {
        if (isRunning()) return true;
        if (initWithDefaults(context)) {
            start();
            return true;
        }
        return false;
    }

    @Override
    public void startPayment(Activity activity, DisplayConfig config) {
        config.copyFrom(this);
        config.setMode(UNPAID);
        onEventReceived(config);
    }
}
