/*
 * Sends one of two fixed-action broadcasts from the application context, chosen by a boolean. The
 * two methods each use their own separate pair of actions.
 */
package app.tracking;

import android.app.Application;
import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.SdkState;

public class BroadcastHelper {
    public static void sendIntentBroadcast(boolean enabled) {
        Intent intent;
        Application application;
        // Both branches fetch the same application, and only the intent action differs. The intent
        // has no extras and no target component, so any receiver registered for that action gets
        // it.
        if (enabled) {
            application = SdkState.getApplication();
            intent = new Intent(Base64DecryptUtils.decrypt(new byte[0], 52));
        } else {
            application = SdkState.getApplication();
            intent = new Intent(HexDecryptUtils.decrypt(new byte[0], 245));
        }
        // SdkState.getApplication() must return non-null here, or this call throws
        // NullPointerException.
        application.sendBroadcast(intent);
    }

    public static void sendAlternateBroadcast(boolean enabled) {
        Intent intent;
        Application application;
        if (enabled) {
            application = SdkState.getApplication();
            intent = new Intent(HexDecryptUtils.decrypt(new byte[0], 177));
        } else {
            application = SdkState.getApplication();
            intent = new Intent(Base64DecryptUtils.decrypt(new byte[0], 101));
        }
        application.sendBroadcast(intent);
    }
}
