/*
 * Two lookups in KvStore that differ only in the default returned for a missing key: null or the
 * empty string.
 */
package com.srfjwe;

import app.device.util.KvStore;

/**
 * 按键读取的配置值，保存在应用的键值存储（KvStore）里；调试面板和上报用它查询。
 */
public class RemoteConfig {

    /**
     * 配置值，没有时为null
     */
    public static String getValue(String key) {
        return KvStore.getString(key, null);
    }

    /**
     * 配置值，没有时为空串
     */
    public static String loadConfig(String key) {
        return KvStore.getString(key, "");
    }
}
