/*
 * Gives route pages history lists keyed by business id and plain string lists, handing every call
 * straight to the MapPreferences it holds. getInstance compares that store with what
 * MapPreferences.getInstance returns now and builds a new wrapper when they differ, so callers get
 * a wrapper over the current store.
 */
package com.meituan.sankuai.map.unity.lib.preference;

import android.content.Context;

import java.util.List;

/**
 * 路线页历史记录，与 MapPreferences 共用同一份存储
 */
public class RoutePreference {

    private static volatile RoutePreference sInstance;

    private final MapPreferences mMapPreferences;

    private RoutePreference(Context context) {
        mMapPreferences = MapPreferences.getInstance(context);
    }

    public static RoutePreference getInstance(Context context) {
        // Checked outside the lock for speed, then again inside, so two racing threads do not both
        // build an instance.
        if (sInstance == null || sInstance.mMapPreferences != MapPreferences.getInstance(context)) {
            synchronized (RoutePreference.class) {
                if (sInstance == null || sInstance.mMapPreferences != MapPreferences.getInstance(context)) {
                    sInstance = new RoutePreference(context);
                }
            }
        }
        return sInstance;
    }

    public List<String> getHistoryList(String bizId) {
        return mMapPreferences.getHistoryList(bizId);
    }

    public void saveHistoryList(String bizId, List<String> list) {
        mMapPreferences.saveHistoryList(bizId, list);
    }

    public List<String> getStringList(String key) {
        return mMapPreferences.getStringList(key);
    }

    public void putStringList(String key, List<String> list) {
        mMapPreferences.putStringList(key, list);
    }
}
