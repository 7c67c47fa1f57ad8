/*
 * Copies a Properties object into a string map once, at construction, and answers every lookup
 * from that copy, so later changes to the Properties are not seen. getString trims the stored
 * value, and getInt parses that trimmed value.
 */
package com.belreza.sdk.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 开发者接入参数（assets/yqfm_developer_config.properties）
 */
public class SDKParams {
    private Map<String, String> configs;

    public SDKParams(Properties properties) {
        configs = new HashMap<String, String>();
        // A null Properties leaves the map empty, so contains returns false and getString returns
        // null for every key.
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        String value = configs.get(key);
        return value == null ? null : value.trim();
    }

    /**
     * A missing or non-integer value throws NumberFormatException; callers check contains first.
     */
    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    @Override
    public String toString() {
        return "SDKParams" + configs;
    }
}
