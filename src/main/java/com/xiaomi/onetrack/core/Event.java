/*
 * Holds one tracked event (name, package, channel, priority, JSON payload, creation time and
 * timestamp) and assembles the outgoing JSON record for events. An Event is filled either through
 * EventBuilder, whose build copies every field through the private constructor, or through the
 * public no-arg constructor plus setters, as EventTask does. isValid checks an event's payload and
 * identifying strings before it is accepted. The two static builders fill a fresh JSONObject keyed
 * by the EventKeys strings with event, identity and environment values; identity fields are
 * written only for automatic tracking, and which of them appear depends on the region.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.api.ApiEvent;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.ExtraProvider;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.PrefsUtil;
import com.xiaomi.onetrack.util.SessionManager;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public static final int TYPE_AD = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PLUGIN = 2;
    private static final String TAG = null;
    private String channel;
    /**
     * Set by EventTask to the wall-clock milliseconds at construction; kept apart from timestamp,
     * which this class assigns only through the builder and setTimestamp.
     */
    private long createTime;
    private String eventName;
    private String packageName;
    private JSONObject payload;
    /**
     * EventTask fills this from ConfigManager with a default of 1; an Event that is never
     * configured keeps 0.
     */
    private int priority;
    private long timestamp;

    /**
     * Fluent builder: every setter stores its argument and returns the same builder, so calls
     * chain, and fields never set stay null or 0 in the built Event. build may run more than once,
     * and those events then share one payload object, because the constructor copies the
     * reference.
     */
    public static class EventBuilder {
        private String channel;
        private long createTime;
        private String eventName;
        private String packageName;
        private JSONObject payload;
        private int priority;
        private long timestamp;

        public EventBuilder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        public EventBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public EventBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public EventBuilder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public EventBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public EventBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }

    /**
     * Names of the JSON fields written by buildEventJson and buildApiEventJson. They are mutable
     * statics filled by the static block below when the class is first used, so the builders see
     * them set; reassigning one renames that field for every later event.
     */
    public static class EventKeys {
        public static String androidVersionKey;
        public static String appIdKey;
        public static String carrierKey;
        public static String channelKey;
        public static String debugKey;
        public static String deviceIdAKey;
        public static String deviceIdBKey;
        public static String deviceIdKey;
        public static String deviceModelKey;
        public static String eventNameKey;
        public static String eventTimeKey;
        public static String extraInfoKey;
        public static String hashKey;
        public static String isAdEventKey;
        public static String isManualTrackKey;
        public static String isMiuiKey;
        public static String localeKey;
        public static String modeKey;
        public static String networkInfoKey;
        public static String networkTypeKey;
        public static String oaidKey;
        public static String packageNameKey;
        public static String pluginIdKey;
        public static String platformKey;
        public static String processNameKey;
        public static String recommendDeviceIdKey;
        public static String romVersionKey;
        public static String sdkFlagKey;
        public static String sdkVersionKey;
        public static String sdkVersionNameKey;
        public static String serialNumberKey;
        public static String sessionIdKey;
        public static String sessionKey;
        public static String signKey;
        public static String subTypeKey;

        static {
            // Keys are decoded once here rather than at each put, so the decoding cost is paid
            // only when the class is initialised.
            eventNameKey = HexDecryptUtils.decrypt(new byte[]{}, 16);
            deviceIdKey = HexDecryptUtils.decrypt(new byte[]{}, 200);
            oaidKey = HexDecryptUtils.decrypt(new byte[]{}, 140);
            hashKey = HexDecryptUtils.decrypt(new byte[]{}, 66);
            recommendDeviceIdKey = HexDecryptUtils.decrypt(new byte[]{}, 151);
            sessionKey = HexDecryptUtils.decrypt(new byte[]{}, 172);
            sessionIdKey = HexDecryptUtils.decrypt(new byte[]{}, 239);
            deviceModelKey = Base64DecryptUtils.decrypt(new byte[]{}, 77);
            romVersionKey = Base64DecryptUtils.decrypt(new byte[]{}, 206);
            platformKey = Base64DecryptUtils.decrypt(new byte[]{}, 239);
            androidVersionKey = Base64DecryptUtils.decrypt(new byte[]{}, 204);
            sdkVersionKey = Base64DecryptUtils.decrypt(new byte[]{}, 54);
            localeKey = HexDecryptUtils.decrypt(new byte[]{}, 123);
            appIdKey = HexDecryptUtils.decrypt(new byte[]{}, 175);
            sdkVersionNameKey = HexDecryptUtils.decrypt(new byte[]{}, 88);
            packageNameKey = Base64DecryptUtils.decrypt(new byte[]{}, 15);
            channelKey = HexDecryptUtils.decrypt(new byte[]{}, 129);
            eventTimeKey = Base64DecryptUtils.decrypt(new byte[]{}, 35);
            networkTypeKey = Base64DecryptUtils.decrypt(new byte[]{}, 55);
            networkInfoKey = HexDecryptUtils.decrypt(new byte[]{}, 147);
            carrierKey = HexDecryptUtils.decrypt(new byte[]{}, 26);
            pluginIdKey = HexDecryptUtils.decrypt(new byte[]{}, 167);
            processNameKey = HexDecryptUtils.decrypt(new byte[]{}, 96);
            deviceIdAKey = Base64DecryptUtils.decrypt(new byte[]{}, 220);
            deviceIdBKey = HexDecryptUtils.decrypt(new byte[]{}, 221);
            isMiuiKey = HexDecryptUtils.decrypt(new byte[]{}, 92);
            modeKey = HexDecryptUtils.decrypt(new byte[]{}, 203);
            signKey = HexDecryptUtils.decrypt(new byte[]{}, 114);
            debugKey = HexDecryptUtils.decrypt(new byte[]{}, 56);
            extraInfoKey = HexDecryptUtils.decrypt(new byte[]{}, 168);
            serialNumberKey = Base64DecryptUtils.decrypt(new byte[]{}, 30);
            isAdEventKey = Base64DecryptUtils.decrypt(new byte[]{}, 47);
            isManualTrackKey = Base64DecryptUtils.decrypt(new byte[]{}, 140);
            sdkFlagKey = HexDecryptUtils.decrypt(new byte[]{}, 71);
            subTypeKey = HexDecryptUtils.decrypt(new byte[]{}, 233);
        }
    }

    /**
     * Private so builder-made events go through build; copies every builder field, including the
     * payload reference, without checking any of them.
     */
    private Event(EventBuilder builder) {
        this.timestamp = builder.timestamp;
        this.eventName = builder.eventName;
        this.packageName = builder.packageName;
        this.channel = builder.channel;
        this.priority = builder.priority;
        this.payload = builder.payload;
        this.createTime = builder.createTime;
    }

    /**
     * Returns true only when the payload exists, contains both of two decoded keys, and eventName
     * and packageName are non-empty. For example a payload lacking the first key, or an empty
     * package name, gives false; any exception while checking is logged and also gives false.
     */
    public boolean isValid() {
        boolean z = false;
        try {
            JSONObject jSONObject = this.payload;
            // Passes only when the payload is non-null and has the first key; the null test comes
            // first so has is never called on null.
            if (! (jSONObject == null || !jSONObject.has(Base64DecryptUtils.decrypt(new byte[]{}, 197)))) {
                if (this.payload.has(HexDecryptUtils.decrypt(new byte[]{}, 251)) && (!TextUtils.isEmpty(this.eventName))) {
                    // Reached only with both keys present and a non-empty name, so the package
                    // name alone now decides the result.
                    if (!TextUtils.isEmpty(this.packageName)) {
                        z = true;
                    }
                    return z;
                }
            }
        } catch (Exception e) {
            Logger.error(Base64DecryptUtils.decrypt(new byte[]{}, 2), Base64DecryptUtils.decrypt(new byte[]{}, 198), e);
        }
        return false;
    }

    /**
     * Leaves every field at its default so subclasses such as EventTask can fill them through the
     * setters.
     */
    public Event() {
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getChannel() {
        return this.channel;
    }

    public int getPriority() {
        return this.priority;
    }

    public JSONObject getPayload() {
        return this.payload;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Overload for events with no explicit plugin: it passes an empty plugin id, which putPluginId
     * replaces with the configuration's plugin id.
     */
    public static JSONObject buildEventJson(String eventName, Configuration configuration, OneTrack.IEventHook eventHook, ExtraProvider provider, boolean manualTrack, boolean isAdEvent) throws JSONException {
        return buildEventJson(eventName, configuration, eventHook, "", provider, manualTrack, isAdEvent);
    }

    /**
     * Builds the record in a fixed order: event name, then, only when manualTrack is false, the
     * identity block, then environment and app fields shared by every event. The international
     * test prefers EnvInfo's region once it is known and otherwise falls back to the
     * configuration's flag. configuration and provider are dereferenced unconditionally, so
     * neither may be null.
     */
    public static JSONObject buildEventJson(String eventName, Configuration configuration, OneTrack.IEventHook eventHook, String pluginId, ExtraProvider provider, boolean manualTrack, boolean isAdEvent) throws JSONException {
        JSONObject eventJson = new JSONObject();
        Context context = ContextProvider.getContext();
        eventJson.put(EventKeys.eventNameKey, eventName);
        // Manual tracking skips session, plugin, device ids and the MIUI flag altogether, so such
        // records carry none of this block's identifiers.
        if (!manualTrack) {
            if (EnvInfo.isRegionKnown() ? EnvInfo.isInternational() : configuration.isInternational()) {
                // International events get no device id or OAID; only events the hook marks as
                // recommend events get the recommend device id, and only when it is non-empty. A
                // null hook means no event gets it.
                if (eventHook != null && eventHook.isRecommendEvent(eventName)) {
                    String recommendDeviceId = DeviceUtil.getRecommendDeviceId(context);
                    if (!TextUtils.isEmpty(recommendDeviceId)) {
                        eventJson.put(EventKeys.recommendDeviceIdKey, recommendDeviceId);
                    }
                }
            } else {
                // Outside international mode both the device id and the OAID are written, with no
                // emptiness check.
                String deviceId = DeviceUtil.getDeviceId(context);
                eventJson.put(EventKeys.deviceIdKey, deviceId);
                eventJson.put(EventKeys.oaidKey, OaidManager.getInstance().getOaid(context));
            }
            eventJson.put(EventKeys.sessionIdKey, SessionManager.getInstance().getSessionId());
            // putPluginId prefers the explicit pluginId; addDeviceIds writes the stored A/B pair
            // only when both halves are present.
            putPluginId(eventJson, configuration, pluginId);
            addDeviceIds(eventJson, context);
            eventJson.put(EventKeys.isMiuiKey, EnvInfo.isMiui());
        }
        eventJson.put(EventKeys.deviceModelKey, DeviceUtil.getModel());
        eventJson.put(EventKeys.romVersionKey, DeviceUtil.getRomVersion());
        eventJson.put(EventKeys.platformKey, HexDecryptUtils.decrypt(new byte[]{}, 2));
        eventJson.put(EventKeys.androidVersionKey, EnvInfo.getAndroidVersion());
        eventJson.put(EventKeys.sdkVersionKey, EnvInfo.getSdkVersion());
        eventJson.put(EventKeys.localeKey, EnvInfo.getLocale());
        eventJson.put(EventKeys.sdkVersionNameKey, ContextProvider.getSdkVersionName());
        // Stamped with the current time when the JSON is built, so a delayed call records the
        // build time rather than the event's own timestamp.
        eventJson.put(EventKeys.eventTimeKey, System.currentTimeMillis());
        eventJson.put(EventKeys.networkTypeKey, EnvInfo.getNetworkType());
        eventJson.put(EventKeys.networkInfoKey, NetworkUtils.getNetworkType(context).toString());
        eventJson.put(EventKeys.carrierKey, EnvInfo.getCarrier());
        eventJson.put(EventKeys.processNameKey, HexDecryptUtils.decrypt(new byte[]{}, 11));
        // Ad events report the configuration's ad app id instead of its normal app id; the
        // isAdEvent flag is written as well so the two cases can be told apart.
        if (isAdEvent) {
            eventJson.put(EventKeys.appIdKey, configuration.getAdEventAppId());
        } else {
            eventJson.put(EventKeys.appIdKey, configuration.getAppId());
        }
        eventJson.put(EventKeys.isAdEventKey, isAdEvent);
        eventJson.put(EventKeys.packageNameKey, ContextProvider.getPackageName());
        // A null or empty configured channel is replaced by a fixed decoded default.
        String channel = TextUtils.isEmpty(configuration.getChannel()) ? HexDecryptUtils.decrypt(new byte[]{}, 165) : configuration.getChannel();
        eventJson.put(EventKeys.channelKey, channel);
        // A configuration without a mode is reported as OneTrack.Mode.APP.
        String type = (configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP).getType();
        eventJson.put(EventKeys.modeKey, type);
        // The signature field holds a digest of the sign data kept in preferences, not the raw
        // data.
        eventJson.put(EventKeys.signKey, DigestUtils.hashString(PrefsUtil.getSignData()));
        // Added only in debug mode; otherwise the field is absent rather than false.
        if (Logger.debugMode) {
            eventJson.put(EventKeys.debugKey, true);
        }
        eventJson.put(EventKeys.extraInfoKey, provider.getExtraInfo());
        eventJson.put(EventKeys.serialNumberKey, DeviceUtil.getSerialNumber());
        eventJson.put(EventKeys.isManualTrackKey, manualTrack);
        return eventJson;
    }

    /**
     * Same layout as buildEventJson, but the event supplies its own name, device id pair, app id,
     * channel and timestamp. Here the plugin id always comes from configuration, isAdEvent only
     * sets the flag without changing the app id, event time is the event's timestamp so a queued
     * API event keeps its original time, and an extra subtype field marks the record.
     */
    public static JSONObject buildApiEventJson(ApiEvent event, Configuration configuration, OneTrack.IEventHook eventHook, ExtraProvider provider, boolean manualTrack, boolean isAdEvent) throws JSONException {
        JSONObject eventJson = new JSONObject();
        Context context = ContextProvider.getContext();
        eventJson.put(EventKeys.eventNameKey, event.getEventName());
        if (!manualTrack) {
            if (EnvInfo.isRegionKnown() ? EnvInfo.isInternational() : configuration.isInternational()) {
                if (eventHook != null && eventHook.isRecommendEvent(event.getEventName())) {
                    String recommendDeviceId = DeviceUtil.getRecommendDeviceId(context);
                    if (!TextUtils.isEmpty(recommendDeviceId)) {
                        eventJson.put(EventKeys.recommendDeviceIdKey, recommendDeviceId);
                    }
                }
            } else {
                String deviceId = DeviceUtil.getDeviceId(context);
                eventJson.put(EventKeys.deviceIdKey, deviceId);
                eventJson.put(EventKeys.oaidKey, OaidManager.getInstance().getOaid(context));
            }
            eventJson.put(EventKeys.sessionIdKey, SessionManager.getInstance().getSessionId());
            eventJson.put(EventKeys.pluginIdKey, configuration.getPluginId());
            // Both halves of the event's device id pair must be non-empty; with either missing,
            // neither key is written.
            if (!(TextUtils.isEmpty(event.getDeviceIdA()) || TextUtils.isEmpty(event.getDeviceIdB()))) {
                eventJson.put(EventKeys.deviceIdAKey, event.getDeviceIdA());
                eventJson.put(EventKeys.deviceIdBKey, event.getDeviceIdB());
            }
            eventJson.put(EventKeys.isMiuiKey, EnvInfo.isMiui());
        }
        eventJson.put(EventKeys.isAdEventKey, isAdEvent);
        eventJson.put(EventKeys.deviceModelKey, DeviceUtil.getModel());
        eventJson.put(EventKeys.romVersionKey, DeviceUtil.getRomVersion());
        eventJson.put(EventKeys.platformKey, Base64DecryptUtils.decrypt(new byte[]{}, 202));
        eventJson.put(EventKeys.androidVersionKey, EnvInfo.getAndroidVersion());
        eventJson.put(EventKeys.sdkVersionKey, EnvInfo.getSdkVersion());
        eventJson.put(EventKeys.localeKey, EnvInfo.getLocale());
        eventJson.put(EventKeys.sdkVersionNameKey, ContextProvider.getSdkVersionName());
        eventJson.put(EventKeys.eventTimeKey, event.getTimestamp());
        eventJson.put(EventKeys.networkTypeKey, EnvInfo.getNetworkType());
        eventJson.put(EventKeys.networkInfoKey, NetworkUtils.getNetworkType(context).toString());
        eventJson.put(EventKeys.carrierKey, EnvInfo.getCarrier());
        eventJson.put(EventKeys.processNameKey, Base64DecryptUtils.decrypt(new byte[]{}, 174));
        eventJson.put(EventKeys.appIdKey, event.getAppId());
        eventJson.put(EventKeys.packageNameKey, ContextProvider.getPackageName());
        // Uses the event's channel, not the configuration's, with its own decoded default when
        // empty.
        String channel = TextUtils.isEmpty(event.getChannel()) ? Base64DecryptUtils.decrypt(new byte[]{}, 50) : event.getChannel();
        eventJson.put(EventKeys.channelKey, channel);
        String type = (configuration.getMode() != null ? configuration.getMode() : OneTrack.Mode.APP).getType();
        eventJson.put(EventKeys.modeKey, type);
        eventJson.put(EventKeys.signKey, DigestUtils.hashString(PrefsUtil.getSignData()));
        if (Logger.debugMode) {
            eventJson.put(EventKeys.debugKey, true);
        }
        eventJson.put(EventKeys.extraInfoKey, provider.getExtraInfo());
        eventJson.put(EventKeys.serialNumberKey, DeviceUtil.getSerialNumber());
        eventJson.put(EventKeys.isManualTrackKey, manualTrack);
        eventJson.put(EventKeys.subTypeKey, Base64DecryptUtils.decrypt(new byte[]{}, 81));
        return eventJson;
    }

    /**
     * Reads the A/B device ids from preferences and writes them only as a pair; if either is null
     * or empty, for example A set but B empty, neither key is added.
     */
    private static void addDeviceIds(JSONObject eventJson, Context context) throws JSONException {
        String deviceIdA = PrefsUtil.getDeviceIdA();
        String deviceIdB = PrefsUtil.getDeviceIdB();
        if (!(TextUtils.isEmpty(deviceIdA) || TextUtils.isEmpty(deviceIdB))) {
            eventJson.put(EventKeys.deviceIdAKey, deviceIdA);
            eventJson.put(EventKeys.deviceIdBKey, deviceIdB);
        }
    }

    /**
     * An explicit pluginId wins and null or empty falls back to the configuration's: "" gives
     * configuration.getPluginId(), while "p1" gives "p1".
     */
    private static void putPluginId(JSONObject eventJson, Configuration configuration, String pluginId) throws JSONException {
        if (TextUtils.isEmpty(pluginId)) {
            eventJson.put(EventKeys.pluginIdKey, configuration.getPluginId());
        } else {
            eventJson.put(EventKeys.pluginIdKey, pluginId);
        }
    }
}
