package com.meituan.sankuai.map.unity.lib.statistics;

/**
 * 路线页共享的埋点状态：终点 marker 类型(0 无门脸，1 门脸与评论，2 仅门脸)与地图渲染方式，
 * 由 Statistics2 写进页面 PV
 */
public final class RouteStatState {
    public static int markerType;
    private static String mapRender = "";

    private RouteStatState() {
    }

    public static void setMapRender(String render) {
        mapRender = render == null ? "" : render;
    }

    static String getMapRender() {
        return mapRender;
    }
}
