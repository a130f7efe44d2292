/*
 * Holds one event record for reporting: its event string, content, two app identifiers, timestamp,
 * type, storage id and retry count, each behind plain getters and setters. isValid is the only
 * check and requires event name, appId and appKey to be non-empty; content, type and timestamp are
 * never checked.
 */
package com.xiaomi.onetrack.event;

import android.text.TextUtils;

import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

/**
 * 记录单个日志上报的数据
 */
public class EventItem {
    /**
     * content, appId and appKey start as empty strings and eventName starts null, so a freshly
     * created item fails isValid until those three are set.
     */
    private String content = "";
    private int type;
    private String eventName;
    /**
     * 事件时间戳
     */
    private long timestamp;
    private String appId = "";
    /**
     * 应用的包名
     */
    private String appKey = "";
    private static final String defaultValue = null;
    /**
     * Starts at 0; this class only stores and returns the count and never changes it on its own.
     */
    private int retryCount = 0;
    private int id;
    public static final int STATE_PENDING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_FAILED = 2;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getEventName() {
        return eventName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so passing null to any of the three
     * setters also makes the item invalid.
     */
    public boolean isValid() {
        try {
            if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
                return false;
        } catch (Exception e) {
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 71), HexDecryptUtils.decrypt(new byte[]{}, 219) + e.getMessage());
            return false;
        }
        return true;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
