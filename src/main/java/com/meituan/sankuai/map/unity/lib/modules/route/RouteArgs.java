package com.meituan.sankuai.map.unity.lib.modules.route;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.utils.NumberUtils;

/**
 * The start, end and mode the route page opens with, read from its arguments: the extras
 * MainRouteActivity.launchForResult puts (origin, destination, trip mode, distance, taxi url and
 * extra), or, from a mapchannel link (as MapNavigator builds it), the start's start_* values, the
 * end's unprefixed ones and the link's mode, else its routetype (1 driving, 2 transit, 3/6/7
 * riding, 4 walking, 5 taxi; 0 names no mode). The transit type is the link's transittype.
 */
public class RouteArgs {
    public POIDetail origin;
    public POIDetail destination;
    public String mode;
    public double distance;
    public String transitType;
    public String taxiUrl;
    public String taxiExtra;

    public RouteArgs(Bundle args) {
        if (args == null) {
            return;
        }
        origin = args.getParcelable(MainRouteActivity.POI_DETAILS_ORIGIN);
        destination = args.getParcelable(MainRouteActivity.POI_DETAILS);
        mode = args.getString(MainRouteActivity.TRIP_MODE);
        distance = args.getDouble(MainRouteActivity.DISTANCE, 0);
        taxiUrl = args.getString(MainRouteActivity.KEY_TAXI_URL);
        taxiExtra = args.getString(MainRouteActivity.KEY_TAXI_EXTRA);
        transitType = args.getString("transittype");
        if (origin == null) {
            origin = pointOf(args, "start_");
        }
        if (destination == null) {
            destination = pointOf(args, "");
        }
        if (TextUtils.isEmpty(mode)) {
            mode = args.getString("mode");
        }
        if (TextUtils.isEmpty(mode)) {
            mode = modeOf(args.getString("routetype"));
        }
    }

    /**
     * A point of a mapchannel link: its name, poi_id, address, city_name, poi_type, poi_from_type,
     * latitude and longitude under the prefix; null when the link names it neither by name nor by
     * coordinates.
     */
    static POIDetail pointOf(Bundle args, String prefix) {
        String name = args.getString(prefix + "name");
        String latitude = args.getString(prefix + "latitude");
        String longitude = args.getString(prefix + "longitude");
        if (TextUtils.isEmpty(name) && (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
            return null;
        }
        POIDetail point = new POIDetail();
        point.name = name;
        point.poiId = args.getString(prefix + "poi_id");
        point.addr = args.getString(prefix + "address");
        point.cityName = args.getString(prefix + "city_name");
        point.poiType = args.getString(prefix + "poi_type");
        point.poiFromType = args.getString(prefix + "poi_from_type");
        point.latitude = NumberUtils.toDouble(latitude);
        point.longitude = NumberUtils.toDouble(longitude);
        return point;
    }

    static String modeOf(String routeType) {
        if (routeType == null) {
            return null;
        }
        switch (routeType) {
            case "1":
                return "driving";
            case "2":
                return "transit";
            case "3":
            case "6":
            case "7":
                return "riding";
            case "4":
                return "walking";
            case "5":
                return "taxi";
            default:
                return null;
        }
    }
}
