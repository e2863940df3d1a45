/*
 * Opens the POI detail screen from a card page by filling POIDetailActivity.LaunchParams and
 * launching it from the fragment's activity. openPoiDetail and launch both give the plain detail
 * screen; startNavigation builds the same parameters and only adds showRoute. buildParams is the
 * single place where arguments are mapped: the destination into the poi and location fields, the
 * start into the start fields, and the page's map source into accessKey.
 */
package com.meituan.sankuai.map.unity.lib.modules.util;

import android.location.Location;
import android.support.v4.app.Fragment;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;

/**
 * Opens the POI detail screen (POIDetailActivity) from a card page: the destination POI, with the
 * user's location (when known) as the start point.
 */
public class PoiActionHelper {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private PoiActionHelper() {
    }

    /** Opens the POI detail screen for the destination. */
    public static void openPoiDetail(Fragment fragment, int flags, Location location, String startName, String startPoiId,
                                     double latitude, double longitude, String poiId, String poiName) {
        // getActivity() is read when this runs, so a detached fragment passes null here.
        POIDetailActivity.launch(fragment.getActivity(),
                buildParams(fragment, flags, location, startName, startPoiId, latitude, longitude, poiId, poiName));
    }

    /** Same as openPoiDetail. */
    public static void launch(Fragment fragment, int flags, Location location, String startName, String startPoiId,
                              double latitude, double longitude, String poiId, String poiName) {
        openPoiDetail(fragment, flags, location, startName, startPoiId, latitude, longitude, poiId, poiName);
    }

    /** Opens the POI detail screen with the route to the destination shown. */
    public static void startNavigation(Fragment fragment, int flags, Location location, String startName, String startPoiId,
                                       double latitude, double longitude, String poiId, String poiName) {
        POIDetailActivity.LaunchParams params =
                buildParams(fragment, flags, location, startName, startPoiId, latitude, longitude, poiId, poiName);
        // The only field that differs from openPoiDetail.
        params.showRoute = true;
        POIDetailActivity.launch(fragment.getActivity(), params);
    }

    private static POIDetailActivity.LaunchParams buildParams(Fragment fragment, int flags, Location location,
                                                              String startName, String startPoiId, double latitude,
                                                              double longitude, String poiId, String poiName) {
        POIDetailActivity.LaunchParams params = new POIDetailActivity.LaunchParams();
        params.flags = flags;
        params.poiId = poiId;
        params.poiName = poiName;
        // locationLat and locationLon hold the destination, not the user; the user's position goes
        // into the start coordinates below.
        params.locationLat = latitude;
        params.locationLon = longitude;
        params.startName = startName;
        params.startPoiId = startPoiId;
        // With no location, the start coordinates keep their LaunchParams defaults, and startName
        // and startPoiId remain the only start data.
        if (location != null) {
            params.startLatitude = location.getLatitude();
            params.startLongitude = location.getLongitude();
        }
        // Only map channel pages supply a map source; for any other fragment, accessKey stays at
        // its default.
        if (fragment instanceof BaseUnityMapFragment) {
            params.accessKey = ((BaseUnityMapFragment) fragment).getMapSource();
        }
        return params;
    }
}
