// Stand-in for the OneTrack analytics SDK's entry class (outside code, no served artifact). It does the SDK's
// part with this project's own OneTrack pieces: createInstance starts the event store, the upload manager, the
// cloud config fetch and the connectivity receivers; track builds the event (core.Event header + the caller's
// params) off the main thread and hands it to database.EventStore. Before the privacy policy is accepted,
// events go to the offline record file (database.RecordFileStore) and are fed to the queue once it is accepted.
package com.xiaomi.onetrack;

import android.content.Context;
import android.util.Log;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.api.EventCallback;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.core.Event;
import com.xiaomi.onetrack.core.ReceiverManager;
import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.database.RecordFileStore;
import com.xiaomi.onetrack.database.UploadManager;
import com.xiaomi.onetrack.event2.EventTask;
import com.xiaomi.onetrack.storage.ConfigFetcher;
import com.xiaomi.onetrack.util.AsyncExecutor;
import com.xiaomi.onetrack.util.ExtraProvider;
import com.xiaomi.onetrack.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneTrack {
    private static final String TAG = "OneTrack";
    /** This stand-in's version name, reported as the SDK version name. */
    public static final String SDK_VERSION_NAME = "stand-in";
    private static volatile boolean networkAccess;
    private static volatile boolean disabled;

    private final Configuration configuration;
    private final ExtraProvider extraProvider = new ExtraProvider();
    private volatile boolean privacyAccepted;

    public enum Mode {
        SDK("sdk"), APP("app");

        private final String type;

        Mode(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum NetType {
        NOT_CONNECTED, WIFI, ETHERNET, UNKNOWN, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G
    }

    public interface IEventHook {
        boolean isRecommendEvent(String eventName);
    }

    private OneTrack(Context context, Configuration configuration) {
        this.configuration = configuration;
        ContextProvider.init(context, configuration);
        EventStore.init(context);
        UploadManager.getInstance();
        ConfigFetcher.start();
        ReceiverManager.initialize(context);
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(context, configuration);
    }

    /**
     * The flag is only stored in a private field that nothing in this class reads, and the context
     * is ignored, so turning network access off cannot hold back the config fetch or uploads here,
     * whereas in the SDK this switch decides whether it may go online at all.
     */
    public static void setAccessNetworkEnable(Context context, boolean enable) {
        networkAccess = enable;
    }

    public static void setDebugMode(boolean debug) {
        Logger.debugMode = debug;
        Logger.debugEnabled = debug;
    }

    public static void setDisable(boolean disable) {
        disabled = disable;
    }

    public static void setTestMode(boolean testMode) {
        Logger.isDebug = testMode;
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
        privacyAccepted = accepted;
        if (accepted) {
            RecordFileStore.uploadRecords(new EventCallback() {
                @Override
                public void onRecord(String channel, String event) {
                    try {
                        JSONObject header = new JSONObject(event).getJSONObject(Base64DecryptUtils.decrypt(new byte[]{}, 197));
                        enqueue(header.optString(Event.EventKeys.eventNameKey), channel, event);
                    } catch (Exception e) {
                        Log.w(TAG, "cached record dropped", e);
                    }
                }
            });
        }
    }

    public void track(final String eventName, final Map<String, Object> params) {
        if (disabled) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put(Base64DecryptUtils.decrypt(new byte[]{}, 197),
                            Event.buildEventJson(eventName, configuration, null, extraProvider, false, false));
                    payload.put(HexDecryptUtils.decrypt(new byte[]{}, 251),
                            new JSONObject(params == null ? new HashMap<String, Object>() : params));
                    if (privacyAccepted) {
                        enqueue(eventName, configuration.getChannel(), payload.toString());
                    } else {
                        RecordFileStore.enqueueRecord(configuration.getChannel(), payload.toString());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "track " + eventName, e);
                }
            }
        });
    }

    private static void enqueue(String eventName, String channel, String payload) {
        EventStore.getInstance().enqueue(new EventTask(eventName, ContextProvider.getPackageName(), channel, payload));
    }
}
