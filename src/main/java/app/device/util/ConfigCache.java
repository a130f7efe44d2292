/*
 * Looks up configured text by name in a RemoteConfig loaded once. getInstance builds the shared
 * instance from the first context it is given and ignores later ones. A null context leaves config
 * null; then resolve returns the name unchanged and findInSection returns the empty string.
 */
package app.device.util;

import android.content.Context;

import app.splash.RemoteConfig;

/**
 * <Pre>
 *     desc  : 配置文本的解析：按名称在远程配置（assets 或本地文件，见 RemoteConfig）中查找，
 *             没有配置时就是名称本身
 * </Pre>
 */
public class ConfigCache {

    public static ConfigCache instance;

    public final RemoteConfig config;

    public ConfigCache(Context context) {
        config = context == null ? null : RemoteConfig.load(context);
    }

    public static synchronized ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    /**
     * 任一分组中该名称的值，没有时返回名称本身
     */
    public String resolve(String name) {
        if (config != null && name != null) {
            // Sections are searched in order and the first non-null value wins. Null sections are
            // passed over.
            for (RemoteConfig.ConfigSection section : config.sections) {
                RemoteConfig.ConfigEntry entry = section == null ? null : section.findEntry(name);
                if (entry != null && entry.getValue() != null) {
                    return entry.getValue();
                }
            }
        }
        return name;
    }

    /**
     * 主机名同样按配置解析
     */
    public String resolveHost(String host, boolean encrypt) {
        return resolve(host);
    }

    /**
     * 指定分组中该名称的值，没有时为空串
     */
    public String findInSection(String section, String name) {
        RemoteConfig.ConfigEntry entry = config == null ? null : config.findEntry(section, name);
        // Unlike resolve, a miss here gives the empty string rather than the name.
        return entry == null || entry.getValue() == null ? "" : entry.getValue();
    }
}
