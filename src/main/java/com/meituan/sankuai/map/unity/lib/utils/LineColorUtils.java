/*
 * Picks subway line colors from server-supplied color models and builds the request parameter that
 * lists a route's subway lines. toColorMap indexes the models by line name; getLineColor looks a
 * title up in that map, exactly or by containment, and returns a validated color with a leading #
 * or DEFAULT_SUBWAY_COLOR; getSubwayLineParams gathers the subway lines of a TransitRoute. The
 * remaining methods are aliases, or for getLineTitleColor the parsed int of getLineColor.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地铁线路配色：按线路名(metro)查服务端给的颜色，查不到用默认地铁色
 */
public class LineColorUtils {

    /**
     * Returned whenever no usable color is found, so getLineTitleColor's parse has a valid
     * fallback.
     */
    public static final String DEFAULT_SUBWAY_COLOR = "#3399FF";

    protected LineColorUtils() {
    }

    /**
     * 颜色表：线路名 -> 颜色模型(同名取先出现的)
     */
    public static HashMap<String, SubwayColorModel> toColorMap(List<SubwayColorModel> models) {
        HashMap<String, SubwayColorModel> map = new HashMap<>();
        if (models != null) {
            for (SubwayColorModel model : models) {
                // Models with a null or empty metro are skipped, and a repeated metro keeps the
                // first model because containsKey is checked before put.
                if (model != null && !TextUtils.isEmpty(model.getMetro()) && !map.containsKey(model.getMetro())) {
                    map.put(model.getMetro(), model);
                }
            }
        }
        return map;
    }

    public static HashMap<String, SubwayColorModel> toSubwayColors(List<SubwayColorModel> models) {
        return toColorMap(models);
    }

    /**
     * 线路颜色("#RRGGBB")：先按线路名精确查，再找被线路名包含的 metro(如 "地铁1号线(苹果园-四惠东)" 含 "地铁1号线")
     */
    public static String getLineColor(String title, String location, Map<String, SubwayColorModel> colors) {
        SubwayColorModel model = find(title, colors);
        // A missing model and a model with an empty color both fall back to the default.
        String color = model == null ? null : model.getColor();
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_SUBWAY_COLOR;
        }
        color = color.trim();
        // A color without # is accepted: "1A2B3C" becomes "#1A2B3C".
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        try {
            // parseColor is used here only to validate; text it rejects, such as "#12", makes the
            // method return the default.
            Color.parseColor(color);
            return color;
        } catch (IllegalArgumentException e) {
            return DEFAULT_SUBWAY_COLOR;
        }
    }

    public static String getSubwayLineColor(String title, String location, Map<String, SubwayColorModel> colors) {
        return getLineColor(title, location, colors);
    }

    public static int getLineTitleColor(String title, String location, Map<String, SubwayColorModel> colors) {
        // Cannot throw: getLineColor returns either a color parseColor has already accepted or the
        // default.
        return Color.parseColor(getLineColor(title, location, colors));
    }

    private static SubwayColorModel find(String title, Map<String, SubwayColorModel> colors) {
        if (TextUtils.isEmpty(title) || colors == null || colors.isEmpty()) {
            return null;
        }
        // An exact title match wins before the containment scan.
        SubwayColorModel model = colors.get(title);
        if (model != null) {
            return model;
        }
        // Falls back to a metro name contained in the title; if several are contained, which one
        // wins depends on the map's iteration order.
        for (Map.Entry<String, SubwayColorModel> entry : colors.entrySet()) {
            if (title.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 地铁配色请求参数：方案中各地铁线路 "线路名,上车站经纬度" 以 ";" 连接(去重)；没有地铁时为空串
     */
    public static String getSubwayLineParams(TransitRoute route) {
        // LinkedHashSet drops repeats of the same line and boarding point while keeping first-seen
        // order.
        Set<String> keys = new LinkedHashSet<>();
        if (route != null && route.getTransits() != null) {
            for (Transit transit : route.getTransits()) {
                for (TransitLine line : TransitUtils.INSTANCE.getLines(transit)) {
                    // Non-subway lines and untitled lines add nothing.
                    if (line.getVehicle() != TransitUtils.VEHICLE_SUBWAY || TextUtils.isEmpty(line.getTitle())) {
                        continue;
                    }
                    // A missing start station or location leaves the part after the comma empty,
                    // e.g. "L1,".
                    String location = line.getStationStart() == null || line.getStationStart().getLocation() == null
                            ? "" : line.getStationStart().getLocation();
                    keys.add(line.getTitle() + "," + location);
                }
            }
        }
        // Two lines give "L1,p1;L2,p2"; with no subway lines the set is empty and the result is an
        // empty string.
        return TextUtils.join(";", keys);
    }

    public static String buildColorKey(TransitRoute route) {
        return getSubwayLineParams(route);
    }
}
