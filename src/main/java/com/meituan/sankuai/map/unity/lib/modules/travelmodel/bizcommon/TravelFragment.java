package com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A travel page that shows a map: where its map is centred and at what zoom, so a search started
 * from it opens around the same place.
 */
public interface TravelFragment {

    LatLng getMapCenter();

    float getZoomLevel();
}
