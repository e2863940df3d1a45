package com.meituan.sankuai.map.unity.lib.modules.route;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;

/**
 * The start, end and mode the route page opens with, read from its arguments: the extras
 * MainRouteActivity.launchForResult puts (origin, destination, trip mode, distance, taxi url and
 * extra), or, from a mapchannel link, its routetype (0 taxi, 1 driving, 2 transit, 3/6/7 riding,
 * 4 walking) when no trip mode is given. The transit type is the link's transittype.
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
        if (TextUtils.isEmpty(mode)) {
            mode = modeOf(args.getString("routetype"));
        }
    }

    static String modeOf(String routeType) {
        if (routeType == null) {
            return null;
        }
        switch (routeType) {
            case "0":
                return "taxi";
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
            default:
                return null;
        }
    }
}
