/*
 * Forwards page openings to MapNavigator under the method names the route tabs use; each method is
 * a single pass-through, so null handling and package pinning follow MapNavigator's rules.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.app.Activity;
import android.content.Context;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;

/**
 * MapNavigator under the route tabs' names.
 */
public final class IntentUtils {

    /** 本应用页面链接的前缀 */
    public static final String URI_PREFIX = "iapp://www.app.example/";

    private IntentUtils() {
    }

    public static void openUri(Context context, String uri) {
        // Goes to MapNavigator.openUrl, which does not pin the intent to this app, so another app
        // may handle the link.
        MapNavigator.openUri(context, uri);
    }

    public static void openUrl(Context context, String url) {
        MapNavigator.openUrl(context, url);
    }

    /**
     * Transit card links take the same unpinned path as openUrl.
     */
    public static void openTransitCard(Context context, String url) {
        MapNavigator.openTransitCardLink(context, url);
    }

    public static void openLocationPicker(Activity activity, String mapSource, String location, float zoomLevel, String extraLocation,
                                          int mode, int overseas, boolean isSingleAddress) {
        // The selector page's result comes back to activity under
        // MapNavigator.REQUEST_SELECT_POINT.
        MapNavigator.openSelectPoint(activity, mapSource, location, zoomLevel, extraLocation, mode, overseas, isSingleAddress);
    }

    public static void openTaxiPage(Context context, String destName, String destLocation, boolean fromMyLocation, String source, String mapSource) {
        MapNavigator.openTaxi(context, destName, destLocation, fromMyLocation, source, mapSource);
    }

    public static void openPoiDetail(Context context, FrontDetail detail, String poiId, String poiName, String mapSource,
                                     String typeId, String distance) {
        // Nothing opens when detail is null, even with a poiId.
        MapNavigator.openFrontDetail(context, detail, poiId, poiName, mapSource, typeId, distance);
    }

    public static void openBicycle(Context context, String bikeType, String source) {
        MapNavigator.openBicycle(context, bikeType, source);
    }
}
