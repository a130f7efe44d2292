// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.core.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigProvider {
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> placementValues = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void put(String key, String placement, Object value) {
        Map<String, Object> map = placementValues.get(placement);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            placementValues.put(placement, map);
        }
        map.put(key, value);
    }

    private Object find(String key, String placement) {
        if (key == null) {
            return null;
        }
        Map<String, Object> map = placement == null ? null : placementValues.get(placement);
        Object value = map == null ? null : map.get(key);
        return value != null ? value : values.get(key);
    }

    private static int toInt(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public int getInt(String key, int defValue) {
        return toInt(find(key, null), defValue);
    }

    public int getInt(String key, String placement, int defValue) {
        return toInt(find(key, placement), defValue);
    }

    public Integer getInteger(String key, int defValue) {
        return getInt(key, defValue);
    }

    public int getPlacementInt(String key, String placement, int defValue) {
        return getInt(key, placement, defValue);
    }

    public int getPosInt(String placement, String key, int defValue) {
        return getInt(key, placement, defValue);
    }

    public String getString(String key) {
        return getString(key, (String) null);
    }

    public String getString(String key, String defValue) {
        Object value = find(key, null);
        return value == null ? defValue : value.toString();
    }

    public String getString(String key, String placement, String defValue) {
        Object value = find(key, placement);
        return value == null ? defValue : value.toString();
    }

    public String getValue(String key) {
        return getString(key);
    }
}
