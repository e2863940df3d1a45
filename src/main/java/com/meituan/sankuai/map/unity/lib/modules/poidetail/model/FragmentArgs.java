/*
 * Reads every argument once in the constructor: text() turns whatever object a key holds into its
 * String form, and number() parses that text with a default. Only lat and lng can change
 * afterwards; they start as the latitude and longitude text, or "0" when that text is empty.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.utils.NumberUtils;

/**
 * The arguments a POI card page is opened with (from the map channel uri's query parameters or a
 * page's bundle). Values are read as text whether they were put as strings or numbers.
 */
public class FragmentArgs {
    private final String poiId;
    private final String poiName;
    private final String latitude;
    private final String longitude;
    private final int stage;
    private final String secondStagePoiId;
    private final String extraParams;
    private final String fromName;
    private final double fromLatitude;
    private final double fromLongitude;
    private final String fromPoiId;
    private final String routeMode;
    private final String query;
    private final boolean primary;
    private final String keyword;
    private final String category;
    private String lat;
    private String lng;

    public FragmentArgs(Bundle args) {
        // A null bundle becomes an empty one, so each lookup below finds nothing and falls back to
        // null or its default.
        if (args == null) {
            args = new Bundle();
        }
        poiId = text(args, "poi_id");
        poiName = text(args, "poi_name");
        latitude = text(args, "latitude");
        longitude = text(args, "longitude");
        // 1: the id is a first-stage (mt) id, 2: a second-stage id
        stage = (int) number(args, "stage", 2);
        secondStagePoiId = text(args, "second_stage_poi_id");
        extraParams = text(args, "extra_params");
        fromName = text(args, "start_name");
        fromLatitude = number(args, "start_latitude", 0);
        fromLongitude = number(args, "start_longitude", 0);
        fromPoiId = text(args, "start_poi_id");
        routeMode = text(args, "routemode");
        query = text(args, "query");
        // Only the exact text "true" turns this on: a boolean true put in the bundle also works
        // because text() gives "true", while "TRUE" or "1" do not.
        primary = "true".equals(text(args, "canConfirmMainPoi"));
        keyword = text(args, "keyword");
        category = text(args, "category");
        // An empty latitude gives lat "0" while getLatitude still returns the empty text; lng
        // follows longitude the same way.
        lat = TextUtils.isEmpty(latitude) ? "0" : latitude;
        lng = TextUtils.isEmpty(longitude) ? "0" : longitude;
    }

    /**
     * args.get returns the stored object whatever its type, so an int 5 becomes "5" and a double
     * 39.9 becomes "39.9"; only a missing key gives null.
     */
    private static String text(Bundle args, String key) {
        Object value = args.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static double number(Bundle args, String key, double defaultValue) {
        return NumberUtils.toDouble(text(args, key), defaultValue);
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getStage() {
        return stage;
    }

    public String getSecondStagePoiId() {
        return secondStagePoiId;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public String getFromName() {
        return fromName;
    }

    public double getFromLatitude() {
        return fromLatitude;
    }

    public double getFromLongitude() {
        return fromLongitude;
    }

    public String getFromPoiId() {
        return fromPoiId;
    }

    public String getRouteMode() {
        return routeMode;
    }

    public String getQuery() {
        return query;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCategory() {
        return category;
    }

    /** The search centre's latitude as text, "0" when none was given. */
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
