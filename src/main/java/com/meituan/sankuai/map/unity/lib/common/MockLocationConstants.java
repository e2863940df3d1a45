/*
 * Public static mutable fields, so a value set by one screen is seen everywhere in the process
 * until it is changed again or the process ends; nothing here persists them.
 */
package com.meituan.sankuai.map.unity.lib.common;

/**
 * 开发工具(DevToolActivity)设置的调试开关，默认全部关闭
 */
public final class MockLocationConstants {
    /** 是否使用模拟定位 */
    public static boolean isMockLocation = false;
    /** 模拟定位经度 */
    public static String lon = "";
    /** 模拟定位纬度 */
    public static String lat = "";
    /** 模拟定位城市 */
    public static int cityId = -1;
    /** 强制地图类型，-1 不强制 */
    public static int mapType = -1;
    /** 调试用检索 key */
    public static String SEARCH_KEY = "";
    /** 美团单车开关 */
    public static boolean MTBIKE_FLAG = false;
    public static boolean isRequest = false;
    public static boolean showToast = false;
    /** 显示地图级别 */
    public static boolean showLevel = false;
    public static boolean showBounds = false;

    private MockLocationConstants() {
    }
}
