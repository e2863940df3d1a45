/*
 * Singleton that reads the search page switches out of ConfigManager, created lazily on the first
 * getInstance call.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.base.ConfigManager;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.OnOffConfig;

/**
 * 检索页开关(开发者工具里设置)：显示我的位置、地图选点、跨城检索、历史记录。它们就是 ConfigManager 的总开关，
 * 设置即改动检索页读到的值
 */
public final class MapConfigManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MapConfigManager sInstance;

    private final Context context;

    private MapConfigManager(Context context) {
        // Only the application context is kept, so the singleton does not hold an Activity; a null
        // context throws here on the first call.
        this.context = context.getApplicationContext();
    }

    public static MapConfigManager getInstance(Context context) {
        // The context of the first call wins; later calls ignore their argument.
        if (sInstance == null) {
            synchronized (MapConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new MapConfigManager(context);
                }
            }
        }
        return sInstance;
    }

    /** ConfigManager's switches (read from its cache first when no screen has started it yet). */
    public OnOffConfig getConfig() {
        // init runs on every call before the read.
        ConfigManager.INSTANCE.init(context);
        return ConfigManager.INSTANCE.getOnOffData(context);
    }
}
