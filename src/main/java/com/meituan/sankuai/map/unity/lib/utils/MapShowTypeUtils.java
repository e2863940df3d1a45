/*
 * Turns a show-type number into the text of a route request parameter; every public converter here
 * delegates to getShowType.
 */
package com.meituan.sankuai.map.unity.lib.utils;

/**
 * 路线请求里的地图渲染/展示类型参数：类型编号的文本，未定(小于 0)时为空串
 */
public final class MapShowTypeUtils {

    private MapShowTypeUtils() {
    }

    public static String getShowType(int showType) {
        // Any negative value, such as -1, gives the empty string, while 0 and above give their
        // decimal text, so 3 becomes "3".
        return showType < 0 ? "" : String.valueOf(showType);
    }

    public static String convert(int showType) {
        return getShowType(showType);
    }

    public static String getShowTypeParam(int showType) {
        return getShowType(showType);
    }

    public static String convertShowType(int showType) {
        return getShowType(showType);
    }
}
