/*
 * String keys for monitoring reports, grouped by what they cover: map creation, indoor floor
 * switching, and route polyline drawing and animation errors.
 */
package com.meituan.sankuai.map.unity.lib.utils;

/**
 * Business, module, type and description keys of the map channel's Sniffer reports.
 */
public final class SnifferConstants {
    public static final String BUSINESS = "map_channel";
    /**
     * TAG reuses BUSINESS, so changing BUSINESS changes both.
     */
    public static final String TAG = BUSINESS;
    public static final String MODULE = "map_view";
    public static final String MODULE_NAME = "map_route";
    public static final String MODULE_ROUTE = "route";
    public static final String MODULE_INDOOR_FLOOR = "indoor_floor";
    public static final String CATEGORY = "route_polyline";
    public static final String EVENT_TYPE = "polyline_error";
    public static final String ERROR_CODE = "exception";
    public static final String EVENT_MT_MAP = "mt_map_create";
    public static final String EVENT_NORMAL_MAP = "normal_map_create";
    public static final String EVENT_TAG = "map_create";
    public static final String TYPE_INDOOR_FLOOR = "indoor_floor_change";
    public static final String TYPE_INDOOR_FLOOR_ERROR = "indoor_floor_error";
    public static final String DESCRIBE_INDOOR_FLOOR_ERROR = "indoor floor could not be set";
    public static final String TYPE_POLYLINE_ANIMATION = "polyline_animation";
    public static final String DESC_POLYLINE_ANIMATION = "polyline animation failed";

    private SnifferConstants() {
    }
}
