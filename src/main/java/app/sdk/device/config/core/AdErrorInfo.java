package app.sdk.device.config.core;

import android.content.Context;

import app.lifecycle.bootstrap.AppContext;

/**
 * The app context holder under the name the pay code reads it by: the context that pay events
 * are sent with.
 */
public final class AdErrorInfo {

    private static final AdErrorInfo CONFIG = new AdErrorInfo();

    public static AdErrorInfo getConfig() {
        return CONFIG;
    }

    public Context getEventName() {
        return AppContext.getInstance().getContext();
    }
}
