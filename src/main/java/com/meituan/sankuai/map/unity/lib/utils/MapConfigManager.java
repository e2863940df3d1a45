package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 检索页开关(开发者工具里设置)：显示我的位置、地图选点、跨城检索、历史记录；设置即存入本地
 */
public final class MapConfigManager {

    private static final String PREF_NAME = "map_channel_search_switches";
    private static volatile MapConfigManager sInstance;

    private final MapConfig config;

    private MapConfigManager(Context context) {
        config = new MapConfig(context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    public static MapConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MapConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new MapConfigManager(context);
                }
            }
        }
        return sInstance;
    }

    public MapConfig getConfig() {
        return config;
    }

    public static final class MapConfig {
        private final SharedPreferences prefs;
        public int show_user_loc;
        public int show_map_sel;
        public int cross_town;
        public int show_history_record;

        MapConfig(SharedPreferences prefs) {
            this.prefs = prefs;
            show_user_loc = prefs.getInt("show_user_loc", 1);
            show_map_sel = prefs.getInt("show_map_sel", 1);
            cross_town = prefs.getInt("cross_town", 1);
            show_history_record = prefs.getInt("show_history_record", 1);
        }

        public void setShow_user_loc(int value) {
            show_user_loc = value;
            prefs.edit().putInt("show_user_loc", value).apply();
        }

        public void setShow_map_sel(int value) {
            show_map_sel = value;
            prefs.edit().putInt("show_map_sel", value).apply();
        }

        public void setCross_town(int value) {
            cross_town = value;
            prefs.edit().putInt("cross_town", value).apply();
        }

        public void setShow_history_record(int value) {
            show_history_record = value;
            prefs.edit().putInt("show_history_record", value).apply();
        }
    }
}
