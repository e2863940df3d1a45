package com.meituan.sankuai.map.unity.lib.modules.route;

/**
 * Labels the route page reports with: the tab name of a route type (types 3, 6 and 7 are all
 * riding, as in the route tabs' own getTabName) and the map render type, sent as its number.
 */
public final class RouteRenderUtils {

    private RouteRenderUtils() {
    }

    public static String getTabName(int routeType) {
        switch (routeType) {
            case 0:
                return "打车";
            case 1:
                return "驾车";
            case 2:
                return "公交";
            case 3:
            case 6:
            case 7:
                return "骑行";
            case 4:
                return "步行";
            default:
                return "";
        }
    }

    public static String getRenderName(int renderType) {
        return String.valueOf(renderType);
    }

    public static String getRenderType(int renderType) {
        return getRenderName(renderType);
    }

    public static String renderType(int renderType) {
        return getRenderName(renderType);
    }
}
