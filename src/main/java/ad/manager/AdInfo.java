/*
 * Holds one ad slot record: a string parameter map from the game, plus state, unit id, event and
 * show time fields that the ad code sets. Getters read the map. A missing key reads as an empty
 * string, and a missing or non-numeric number reads as -1. Many methods are aliases that share one
 * implementation. Lifecycle callbacks update state and forward through AdSessionManager, which
 * passes each change to its listeners together with the new state. AdManager2 keeps records by
 * getId, so a record without a valid index is never stored there.
 */
package ad.manager;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.zvhizz.AdSource;

import ad.layout.banner.MutableAdContent;
import adsdk.core.common.base.lib.utils.error.AdErrorInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告位记录：游戏下发的一条广告（参数表）及其加载、展示、点击、关闭等回调。
 * 回调更新状态并交给 AdSessionManager 通知监听者。
 */
public class AdInfo {

    /**
     * State values. showAd and refresh set PENDING, loading sets LOADED unless the record is
     * pending, onShown sets SHOWN and onClosed sets CLOSED. failed sets FAILED from any state, and
     * destroy or onReleaseStart set RELEASED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_RELEASED = 6;

    // Keys that the first-commit callers write into the parameter map (TaskRouter, TranslucentActivity)
    public static final String KEY_INDEX = HexDecryptUtils.decrypt(new byte[]{}, 207);
    public static final String KEY_TYPE = HexDecryptUtils.decrypt(new byte[]{}, 10);
    public static final String KEY_UNIT_ID = Base64DecryptUtils.decrypt(new byte[]{}, 14);
    public static final String KEY_POSITION = HexDecryptUtils.decrypt(new byte[]{}, 35);
    public static final String KEY_ACTION = Base64DecryptUtils.decrypt(new byte[]{}, 52);
    // The record's own keys
    public static final String KEY_KEY = "key";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_TEMPLATE_ID = "templateId";
    public static final String KEY_LAYOUT = "layout";
    public static final String KEY_MODE = "mode";
    public static final String KEY_TAG = "tag";
    public static final String KEY_CONTAINER = "container";
    public static final String KEY_SESSION = "session";
    public static final String KEY_REPORT = "report";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_PRIMARY = "primary";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_PLATFORM = "platform";

    public enum AdSlotType {
        DEFAULT, SHOW, EXPOSURE, CLICK, CLOSE, ERROR
    }

    public enum ReportType {
        SHOW, FAIL
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public final HashMap<String, String> params = new HashMap<>();
    public int state = STATE_IDLE;
    public int bindState;
    /**
     * Overrides the unit id from the map when it is non-empty; see getUnitId.
     */
    public String unitId;
    public String rawUnitId;
    public String eventName;
    public String eventValue;
    /**
     * Wall-clock milliseconds at the last show; refresh sets it back to 0.
     */
    public long showTime;
    /**
     * Runs at most once for each time it is set, because onClosed clears it before calling it.
     */
    public DismissCallback dismissCallback;
    /**
     * Content a platform loaded for this ad. AdManager2.getAdSource reads it, and onReleaseEnd
     * drops it.
     */
    public MutableAdContent content;

    /**
     * Copies the entries, so later changes to the caller's map do not reach this record. A null
     * map gives an empty record.
     */
    public AdInfo(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    // ---- 参数 ----

    public String getString(String key) {
        // Never returns null, so callers can trim or compare the result without a check.
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /**
     * Surrounding spaces are ignored. An empty, missing, fractional or out-of-range value gives
     * -1; for example, "abc", "1.5" and "3000000000" all give -1.
     */
    public int getIntParam(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getParam(String key) {
        return getString(key);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getExtra(String key) {
        return getString(key);
    }

    public void putExtra(String key, String value) {
        params.put(key, value);
    }

    public String getConfigValue(String key) {
        return getString(key);
    }

    /**
     * Returns -1 when the index key is missing or not an integer. AdManager2.register treats such
     * a record as id-less and does not keep it.
     */
    public int getId() {
        return getIntParam(KEY_INDEX);
    }

    public int getAdId() {
        return getId();
    }

    public int getIndex() {
        return getId();
    }

    public int getAdIndex() {
        return getId();
    }

    public String getKey() {
        return getString(KEY_KEY);
    }

    public String getType() {
        return getString(KEY_TYPE);
    }

    public String getAdType() {
        return getType();
    }

    public int getTypeCode() {
        return getIntParam(KEY_TYPE);
    }

    public String getTitle() {
        return getString(KEY_TITLE);
    }

    public String getUnitId() {
        // A unit id set through setUnitId takes priority over the map value unless it is null or
        // empty.
        return TextUtils.isEmpty(unitId) ? getString(KEY_UNIT_ID) : unitId;
    }

    public String getAdUnitId() {
        return getUnitId();
    }

    public String getPlacementId() {
        return getUnitId();
    }

    public String getPlacement() {
        return getUnitId();
    }

    public int getPositionType() {
        return getIntParam(KEY_POSITION);
    }

    // The overlay ad's placement on the screen, its style and the game's callback extra (AdOverlayView)
    public String getPosition() {
        return getString("position");
    }

    public String getStyle() {
        return getString("style");
    }

    public String getExtra() {
        return getString("extra");
    }

    public String getTemplateType() {
        return getString(KEY_TEMPLATE);
    }

    public int getTemplateId() {
        return getIntParam(KEY_TEMPLATE_ID);
    }

    public int getLayoutType() {
        return getIntParam(KEY_LAYOUT);
    }

    public int getMode() {
        return getIntParam(KEY_MODE);
    }

    public String getAdTag() {
        return getString(KEY_TAG);
    }

    public String getContainerName() {
        return getString(KEY_CONTAINER);
    }

    public String getEventName() {
        return getString(KEY_ACTION);
    }

    public String getSessionId() {
        return getString(KEY_SESSION);
    }

    public String getReportKey() {
        return getString(KEY_REPORT);
    }

    public String getSourceInfo() {
        String source = getString(KEY_SOURCE);
        // Falls back to AdSource.source when the map has no non-empty source value.
        return TextUtils.isEmpty(source) ? AdSource.source : source;
    }

    public String getSlotInfo() {
        return getUnitId();
    }

    public String getDeviceType() {
        return getString(KEY_DEVICE);
    }

    public String getPlatform() {
        return getString(KEY_PLATFORM);
    }

    public boolean isPrimary() {
        // True for "1" or for "true" in any letter case. Anything else, including an empty value,
        // is false.
        String value = getString(KEY_PRIMARY);
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    public String getReportData() {
        // Serializes the whole parameter map as one JSON object whose values are all strings.
        return new JSONObject(params).toString();
    }

    // ---- 状态 ----

    public int getState() {
        return state;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRawUnitId(String rawUnitId) {
        this.rawUnitId = rawUnitId;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    /** Takes over the parameters of a newer record for the same ad. */
    public void replaceAd(AdInfo other) {
        // Values from the other record overwrite equal keys and add new ones. Keys that only this
        // record has stay, and state, content and the other fields are left unchanged. Passing
        // null or the record itself changes nothing.
        if (other != null && other != this) {
            params.putAll(other.params);
        }
    }

    /** Back to pending so that the ad is loaded again. */
    public void refresh() {
        // Because the state is PENDING, a later onLoaded leaves it at PENDING instead of LOADED.
        state = STATE_PENDING;
        showTime = 0;
    }

    public void markReleased() {
        state = STATE_RELEASED;
    }

    public void destroy() {
        // Marks the record released first, then removes whatever record AdManager2 keeps under
        // this id.
        markReleased();
        AdManager2.getManager().removeAd(this);
    }

    public void onReleaseStart() {
        markReleased();
    }

    public void onReleaseEnd() {
        content = null;
    }

    // ---- 事件 ----

    public void setEvent(String name, String value) {
        this.eventName = name;
        this.eventValue = value;
    }

    public void sendEvent() {
        // Nothing is reported until setEvent has supplied a name. A null value reaches
        // AdSessionManager, which sends it as an empty string.
        if (eventName != null) {
            reportEvent(eventName, eventValue);
        }
    }

    public void reportEvent(String name, String value) {
        AdSessionManager.getSharedInstance().reportEvent(this, name, value);
    }

    public void logEvent(String name, String step, String code, String message) {
        // The three parts are joined with no separator; for example, step "load", code "3" and
        // message "timeout" give "load3timeout".
        reportEvent(name, step + code + message);
    }

    public void logWarning(String name, String message) {
        reportEvent(name, message);
    }

    public static void trackEvent(String name, AdSlotType type, String adId) {
        // Static reports carry no record, so only the value key is sent. The value is the slot
        // type's name followed by the id; for example, CLICK and 12 give "CLICK12".
        AdSessionManager.getSharedInstance().reportEvent(null, name, type.name() + adId);
    }

    public static void openSlot(String name, AdSlotType type, int adId) {
        trackEvent(name, type, String.valueOf(adId));
    }

    public static void report(String key, ReportType type, String data) {
        // Same form as trackEvent: the report type's name followed by the data; for example, FAIL
        // and "x" give "FAILx".
        AdSessionManager.getSharedInstance().reportEvent(null, key, type.name() + data);
    }

    // ---- 加载 ----

    public void onLoaded() {
        // an ad that waits to be shown stays pending: its platform shows it once loaded (BannerAdManager)
        if (state != STATE_PENDING) {
            // Any other state, including FAILED or CLOSED, becomes LOADED.
            state = STATE_LOADED;
        }
        // Listeners receive onAdLoaded, then onAdProgress with the state set just above.
        AdSessionManager.getSharedInstance().onLoaded(this);
    }

    public void onAdLoaded() {
        onLoaded();
    }

    public void onLoadSuccess() {
        onLoaded();
    }

    public void onAdReady() {
        onLoaded();
    }

    public void onContentLoaded(MutableAdContent content) {
        // Stored before notifying, so listeners can already fetch the content through
        // AdManager2.getAdSource.
        this.content = content;
        onLoaded();
    }

    public void onFailed(String where, String step, String code, String message) {
        // The code becomes the error code. where, step and message are joined without separators
        // into the error message.
        failed(AdEventType.LOAD_FAILED, code, where + step + message);
    }

    public void onLoadFailed(String where, String step, String code, String message) {
        onFailed(where, step, code, message);
    }

    public void onLoadError(String where, String step, String code, String message) {
        onFailed(where, step, code, message);
    }

    public void reportLoadError(String where, String step, String code, String message) {
        onFailed(where, step, code, message);
    }

    // ---- 展示 ----

    public void beginShow() {
        showTime = System.currentTimeMillis();
    }

    public void markShown() {
        state = STATE_SHOWN;
    }

    public void onShown() {
        // The show time and SHOWN are both set before listeners run, so listeners see both.
        beginShow();
        markShown();
        AdSessionManager.getSharedInstance().onStatus(this, AdEventType.SHOWN, null);
    }

    public void onAdShown() {
        onShown();
    }

    public void onShow() {
        onShown();
    }

    public void reportShow() {
        onShown();
    }

    public void onExposure() {
        // Exposure, like a click or a reward, only notifies listeners and leaves the state
        // unchanged.
        AdSessionManager.getSharedInstance().onStatus(this, AdEventType.EXPOSED, null);
    }

    public void onShowFailed(String where, String step, String code, String message) {
        failed(AdEventType.SHOW_FAILED, code, where + step + message);
    }

    public void reportError(String where, String step, String code, String message) {
        onShowFailed(where, step, code, message);
    }

    public void onClicked() {
        AdSessionManager.getSharedInstance().onStatus(this, AdEventType.CLICKED, null);
    }

    public void onAdClicked() {
        onClicked();
    }

    public void onClick() {
        onClicked();
    }

    public void onRewarded() {
        AdSessionManager.getSharedInstance().onStatus(this, AdEventType.REWARDED, null);
    }

    public void onCompleted() {
        // Finishing calls only each listener's onAdFinished. The state is not changed and no
        // onAdProgress follows.
        AdSessionManager.getSharedInstance().onFinished(this);
    }

    public void onShowFinished() {
        onCompleted();
    }

    public void onFinish() {
        onCompleted();
    }

    // ---- 关闭 ----

    public void onClosed() {
        // The state is CLOSED before listeners run. The dismiss callback runs after them and is
        // cleared first, so a close during the callback does not call it twice.
        state = STATE_CLOSED;
        AdSessionManager.getSharedInstance().onStatus(this, AdEventType.CLOSED, null);
        if (dismissCallback != null) {
            DismissCallback callback = dismissCallback;
            dismissCallback = null;
            callback.onDismiss();
        }
    }

    public void onAdClosed() {
        onClosed();
    }

    public void onClose() {
        onClosed();
    }

    public final void failed(AdEventType type, String code, String message) {
        state = STATE_FAILED;
        AdErrorInfo error = new AdErrorInfo();
        try {
            // A null or non-numeric code leaves AdErrorInfo's default code in place. The
            // NumberFormatException and the NullPointerException from trimming null are both
            // RuntimeExceptions, so both are caught here.
            error.setErrorCode(Integer.parseInt(code.trim()));
        } catch (RuntimeException ignored) {
        }
        error.setErrorMessage(message);
        AdSessionManager.getSharedInstance().onStatus(this, type, error);
    }

    @Override
    public String toString() {
        // Prints only the parameter map, not the state.
        return "AdInfo" + params;
    }
}
