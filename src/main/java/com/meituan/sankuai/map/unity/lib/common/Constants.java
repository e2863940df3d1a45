/*
 * Gathers map channel constants (zoom levels, animation time, taxi strategy values and taxi source
 * channel strings) plus one helper that reads the app's version name.
 */
package com.meituan.sankuai.map.unity.lib.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 地图频道公共常量
 */
public final class Constants {

    /** 默认缩放级别 */
    public static final int ZOOM_LEVEL_TENCENT = 16;
    /** 低于此级别时定位会拉回默认级别 */
    public static final int ZOOM_LEVEL_THRESHOLD = 10;
    /** 地图动画时长(ms) */
    public static final int MAP_ANIM_TIME = 500;

    /** 打车 AB 策略 */
    public static final int STRATEGY_A = 0;
    public static final int STRATEGY_B = 1;

    /** 打车来源渠道 */
    public static final String QCSC_TRAVEL_HOME_MAP_CHANNEL_TAB = "map_channel_travel_home_tab";
    public static final String QCSC_MAIN_ROUTE_MAP_CHANNEL_TAB = "map_channel_main_route_tab";
    public static final String QCSC_MAP_CHANNEL_DRIVING = "map_channel_driving";
    public static final String QCSC_MAP_CHANNEL_TRANSIT = "map_channel_transit";

    private Constants() {
    }

    /**
     * 当前应用版本名，取不到时为空串
     */
    public static String getAppVersionName(Context context) {
        // Every failure path returns "" rather than null: a null context, a package the manager
        // cannot find, or a missing versionName.
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 asks for no optional package details; versionName needs no flag.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
