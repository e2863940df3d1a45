package com.meituan.sankuai.map.unity.lib.utils;

/**
 * MapShowTypeUtils under the route tabs' name: the map render type as a route request parameter.
 */
public final class RenderParamUtils {

    private RenderParamUtils() {
    }

    public static String getRenderParam(int renderType) {
        return MapShowTypeUtils.getShowType(renderType);
    }

    public static String getRenderType(int renderType) {
        return MapShowTypeUtils.getShowType(renderType);
    }
}
