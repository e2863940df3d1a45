package com.meituan.sankuai.map.unity.lib.common;

/**
 * 当前地图类型(由地图页创建时写入)
 */
public final class MapTypeConfig {
    /** 地图类型，-1 未定 */
    public static int mapType = -1;
    /** 地图展示类型，-1 未定 */
    public static int mapShowType = -1;

    private MapTypeConfig() {
    }
}
