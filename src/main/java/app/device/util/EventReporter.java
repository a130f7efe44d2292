/*
 * Sends an event through the shared ServiceLocator session, and does nothing when no session
 * exists.
 */
package app.device.util;

import android.content.Context;

import app.service.ServiceLocator;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.HashMap;

public class EventReporter {

    public static void reportEvent(Context context, String event, HashMap<String, String> params) {
        if (ServiceLocator.session != null) {
            // Writes into the caller's map: the event name goes in under a fixed key and replaces
            // any value already there.
            params.put(Base64DecryptUtils.decrypt(new byte[]{}, 74), event);
            ServiceLocator.session.sendEvent(context, Base64DecryptUtils.decrypt(new byte[]{}, 48), params);
        }
    }
}
