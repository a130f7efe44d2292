package app.init.modules;

import android.app.Application;
import android.content.IntentFilter;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.popup.AdErrorInfo;

/**
 * Registers a broadcast receiver once for its actions and data scheme.
 */
public class ReceiverModule implements InitModule {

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
            filter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 26));
            filter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 17));
            filter.addDataScheme(Base64DecryptUtils.decrypt(new byte[]{}, 251));
            app.registerReceiver(new AdErrorInfo(), filter);
        }
    }
}
