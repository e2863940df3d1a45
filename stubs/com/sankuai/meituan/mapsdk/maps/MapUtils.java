// Stand-in for the map SDK's MapUtils: "lng,lat" strings and great-circle distances.
package com.sankuai.meituan.mapsdk.maps;

import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class MapUtils {
    private static final double EARTH_RADIUS = 6378137.0;

    private MapUtils() {
    }

    /** "lng,lat" for a point, or "" for null. */
    public static String latlngToStr(LatLng latLng) {
        if (latLng == null) {
            return "";
        }
        return latLng.longitude + "," + latLng.latitude;
    }

    /** Parses "lng,lat"; null when the text is not two numbers. */
    public static LatLng strToLatlng(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] parts = str.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Parses "lng,lat;lng,lat;..." and skips points that don't parse. */
    public static List<LatLng> strToLatLngs(String str) {
        List<LatLng> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        for (String part : str.split(";")) {
            LatLng latLng = strToLatlng(part);
            if (latLng != null) {
                list.add(latLng);
            }
        }
        return list;
    }

    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }
}
