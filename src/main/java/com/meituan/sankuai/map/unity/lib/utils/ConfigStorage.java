/*
 * Persists one JSON string in private preferences, found through ContextSingleton on every call,
 * so a context that appears later is picked up without any setup.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.singleton.ContextSingleton;

/**
 * 检索框动态配置(JSON)的本地存储；应用上下文未就绪时读为 null、写被忽略
 */
public final class ConfigStorage {

    private static final String PREF_NAME = "map_channel_config_storage";
    private static final String KEY_DYNAMIC_SEARCH_CONFIG = "dynamic_search_config";

    private ConfigStorage() {
    }

    private static SharedPreferences prefs() {
        Context context = ContextSingleton.getContext();
        // No context means no preferences; both methods below check for null rather than throw.
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getDynamicSearchConfig() {
        SharedPreferences prefs = prefs();
        // Also null when nothing has been saved yet.
        return prefs == null ? null : prefs.getString(KEY_DYNAMIC_SEARCH_CONFIG, null);
    }

    public static void saveDynamicSearchConfig(String json) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Passing null removes the stored value.
            prefs.edit().putString(KEY_DYNAMIC_SEARCH_CONFIG, json).apply();
        }
    }
}
