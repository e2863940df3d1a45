package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;

/**
 * Opens the POI card pages on the map home's page stack: the POI card (SingleCardFragment) for a
 * tapped map POI, and the point card (MapLongClickCardFragment) for a long-pressed point.
 */
public class PoiDetailNavigator {
    private static final String KEY_MAP_SOURCE = "mapsource";
    // The pages are made by class name, as UnityFragmentFactory makes them.
    private static final String PAGE_POI_DETAIL = "com.meituan.sankuai.map.unity.lib.modules.poidetail.SingleCardFragment";
    private static final String PAGE_POI_MAP_DETAIL = "com.meituan.sankuai.map.unity.lib.modules.poidetail.MapLongClickCardFragment";

    private PoiDetailNavigator() {
    }

    /**
     * The POI card's arguments for a tapped map POI. The map POI's id is a second-stage id.
     */
    public static Bundle buildPoiBundle(MapPoi mapPoi, String source) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MAP_SOURCE, source);
        bundle.putString("poi_id", mapPoi.getId());
        bundle.putString("poi_name", mapPoi.getName());
        bundle.putString("stage", "2");
        bundle.putString("latitude", String.valueOf(mapPoi.getLatitude()));
        bundle.putString("longitude", String.valueOf(mapPoi.getLongitude()));
        return bundle;
    }

    /**
     * The POI card's arguments for a map POI tapped on the home page, in the given city.
     */
    public static Bundle buildArguments(MapPoi mapPoi, String cityId) {
        Bundle bundle = buildPoiBundle(mapPoi, null);
        bundle.remove(KEY_MAP_SOURCE);
        bundle.putString("cityid", cityId);
        return bundle;
    }

    /** Opens the POI card above the current page. */
    public static void showPoiDetail(BaseUnityMapFragment current, Bundle bundle) {
        current.pushFragment(page(current, PAGE_POI_DETAIL, bundle));
    }

    /** Opens the long-press card above the current page. */
    public static void open(BaseUnityMapFragment current, Bundle bundle) {
        current.pushFragment(page(current, PAGE_POI_MAP_DETAIL, bundle));
    }

    /** Opens the long-press card for a point pressed on the home page. */
    public static void showPointDetail(BaseUnityMapFragment current, Bundle bundle) {
        open(current, bundle);
    }

    /** A long press on a long-press card replaces that card with one for the new point. */
    public static void showLongClickCard(BaseUnityMapFragment current, Bundle bundle) {
        current.popFragment(page(current, PAGE_POI_MAP_DETAIL, bundle));
    }

    private static BaseUnityMapFragment page(BaseUnityMapFragment current, String page, Bundle bundle) {
        return (BaseUnityMapFragment) Fragment.instantiate(current.getContext(), page, withMapSource(current, bundle));
    }

    /** The new page keeps the map source of the page that opens it, unless the bundle names one. */
    private static Bundle withMapSource(BaseUnityMapFragment current, Bundle bundle) {
        if (TextUtils.isEmpty(bundle.getString(KEY_MAP_SOURCE))) {
            bundle.putString(KEY_MAP_SOURCE, current.getMapSource());
        }
        return bundle;
    }
}
