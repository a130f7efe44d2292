package app.init.modules;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;

import app.device.SettingsFlags;

/**
 * Debug toggle receiver - switches debug mode on or off via broadcast.
 */
@SuppressLint("LongLogTag")
public class DebugToggleModule implements InitModule {

    public boolean registered;

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public void init(Application app) {
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 43));
            filter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 95));
            app.registerReceiver(new DebugReceiver(), filter);
        }
    }

    public static final class DebugReceiver extends BroadcastReceiver {

        public DebugReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;
            
            String action = intent.getAction();
            
            if (TextUtils.equals(action, Base64DecryptUtils.decrypt(new byte[]{}, 44))) {
                SettingsFlags.writeFlag(false);
                MimoSdk.setDebugOn(false);
                Log.e(HexDecryptUtils.decrypt(new byte[]{}, 14), Base64DecryptUtils.decrypt(new byte[]{}, 106));
            } else if (TextUtils.equals(action, Base64DecryptUtils.decrypt(new byte[]{}, 207))) {
                SettingsFlags.writeFlag(true);
                MimoSdk.setDebugOn(true);
                Log.e(HexDecryptUtils.decrypt(new byte[]{}, 53), Base64DecryptUtils.decrypt(new byte[]{}, 61));
            }
        }
    }
}
