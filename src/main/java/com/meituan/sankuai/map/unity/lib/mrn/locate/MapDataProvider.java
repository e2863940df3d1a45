package com.meituan.sankuai.map.unity.lib.mrn.locate;

import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.sankuai.meituan.mapsdk.maps.interfaces.v;

/**
 * What the map channel gives the React Native map views: its location source.
 */
public class MapDataProvider implements MRNMapExtraProvider {
    @Override
    public v getLocationSource() {
        return new MapLocationSource();
    }
}
