/*
 * Forwards a host activity's lifecycle callbacks into a LifecycleRegistry, so observers of
 * getLifecycle see the same events, and into SdkLifecycleBridge. The host must call each method
 * from the matching Activity callback. onResume calls the bridge's onBeforeActivityCreate, onPause
 * its onActivityStop and onCreate its onActivityStart. handleDeeplink merges intent extras and URI
 * query parameters into one map and hands it to SdkFacade.
 */
package app.sdk.facade;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import ad.manager.AdSessionManager;
import app.device.util.LogUtils;
import app.splash.SplashConfig;
import app.lifecycle.bootstrap.Analytics2;
import app.lifecycle.bootstrap.SdkLifecycleBridge;

import java.util.HashMap;
import java.util.Set;

public class LifecycleDispatcher {

    public LifecycleRegistry lifecycleRegistry;

    /**
     * The registry reports events for the given owner and advances only through the
     * handleLifecycleEvent calls below.
     */
    public LifecycleDispatcher(LifecycleOwner owner) {
        lifecycleRegistry = new LifecycleRegistry(owner);
    }

    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void release() {
    }

    public void onResume(Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        SdkLifecycleBridge.onBeforeActivityCreate(activity);
        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(
                        new byte[]{}
                        , 239),
                Base64DecryptUtils.decrypt(new byte[]{},
                        113
                )
        );
        // Reads activity.getIntent(), so the launch intent's parameters are handed to SdkFacade
        // again on every resume.
        handleDeeplink(activity.getIntent());

    }

    /**
     * On regaining focus a pending ad is checked unless SdkFacade's hide flag equals 1; any other
     * flag value lets the check run.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        int hideFlag = SdkFacade.getInstance().getHideAdFlag();

        if (hasFocus && hideFlag != 1) {
            AdSessionManager.getSharedInstance().checkPendingAd();
        }
    }

    public void onPause(Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        SdkLifecycleBridge.onActivityStop(activity);


    }

    public void onStop() {

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        SdkLifecycleBridge.onActivityStart(activity);


        Analytics2.reportLogLevel(4);

        // Each activity creation reports a fixed level of 4 to Analytics2, then applies
        // SplashConfig's fullscreen setting to the activity.
        SplashConfig.getInstance().applyFullscreen(activity);
    }

    public void onStart() {

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}
                        , 179
                ),
                HexDecryptUtils.decrypt(
                        new byte[]{}
                        , 11
                )
        );

    }

    public void onIntent(Activity activity, Intent intent) {

        SdkLifecycleBridge.dispatchNewIntent(activity, intent);

        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(
                new byte[]{}
                        , 13
                ),
                HexDecryptUtils.decrypt(new byte[]{}
                        , 7
                )
                + intent
        );
        // New intents are parsed with the same rules as the launch intent.
        handleDeeplink(intent);


    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkLifecycleBridge.dispatchActivityResult(activity, requestCode, resultCode, data);
    }


    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * Acts only on an explicit intent whose target class name contains SplashConfig's debug-info
     * string and that carries extras; an intent with a URI but no extras is ignored. Extras are
     * read with getString, so non-String values become null. Query parameters are added afterwards
     * and win on duplicate keys: extra a=1 with query a=2 gives a=2. The map is passed on only if
     * it is non-empty.
     */
    public final void handleDeeplink(Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            return;
        }
        String className = cn.getClassName();
        if (!className.contains(SplashConfig.getInstance().getDebugInfo())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        HashMap<String, String> argMap = new HashMap<>();
        for (String key : extras.keySet()) {
            LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 15),
                    Base64DecryptUtils.decrypt(new byte[]{}, 225) + key
                    + HexDecryptUtils.decrypt(new byte[]{}, 161) + extras.get(key));
                    
            argMap.put(key, extras.getString(key));


        }
        Uri uri = intent.getData();
        if (uri != null) {
            Set<String> uriKeys = uri.getQueryParameterNames();
            for (String key : uriKeys) {
                // For a repeated query key getQueryParameter yields only the first value.
                String value = uri.getQueryParameter(key);
                argMap.put(key, value);
                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 235),
                        Base64DecryptUtils.decrypt(new byte[]{}, 129) + key
                        + HexDecryptUtils.decrypt(new byte[]{}, 23)
                        + value);


            }
        }
        if (argMap.size() > 0) {

            SdkFacade.getInstance().setDeeplinkParams(argMap);

        }
    }
}
